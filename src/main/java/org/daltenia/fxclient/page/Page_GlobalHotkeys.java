/*
 * Keeps a registry of hotkeys, each tied to a page element and a callback, and dispatches key
 * events to them. addHotKeyInfo decodes the key string and stores the definition both in an
 * ordered list and in a map keyed by element, so removeHotKeyInfo can find and drop it. processKey
 * scans the list for definitions that match the event and sit in the same scene as the event
 * source, applies hotkey isolation when more than one matches, and runs the closest callback, or
 * all of them when none is closer. destroy nulls both collections, so later calls to the other
 * instance methods fail.
 */
package org.daltenia.fxclient.page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.KeyEvent;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.controls.CCFxKeyUtil;
import org.daltenia.fxclient.elements.PageElement;

public class Page_GlobalHotkeys {

    /**
     * One registration; i_sharedHierarchyLevel is written only by processKey while it picks among
     * several matches, as a scratch value.
     */
    class HotKeyDefinition {
        ValueManager.HotKeyInfo i_hotKey;
        Runnable i_callBack;
        PageElement i_reference;
        int i_sharedHierarchyLevel;
    }

    /**
     * Registration order matters: processKey walks this list, and when several matches share the
     * highest level, the earliest registered one wins.
     */
    List<HotKeyDefinition> m_hotKeyDefinitions = new ArrayList<HotKeyDefinition>();

    /**
     * Holds one entry per element. If the same element registers twice, the map keeps the later
     * definition while the list holds both, and removeHotKeyInfo removes only the one the map
     * holds.
     */
    Map<PageElement, HotKeyDefinition> m_crossRef = new HashMap<PageElement, HotKeyDefinition>();

    /**
     * Both fields are null afterwards, so addHotKeyInfo, removeHotKeyInfo or processKey would
     * throw NullPointerException.
     */
    public void destroy() {
        m_hotKeyDefinitions.clear();
        m_hotKeyDefinitions = null;
        m_crossRef.clear();
        m_crossRef = null;
    }

    public static boolean checkIfEventMatchesHotKey(KeyEvent event, ValueManager.HotKeyInfo hki) {
        return CCFxKeyUtil.checkIfEventMatchesKey(event, hki);
    }

    /**
     * If decodeHotKey returns null for the string, nothing is registered and the previous map
     * entry for this element, if any, stays.
     */
    public void addHotKeyInfo(PageElement reference, String hotkeyString, Runnable callBack) {
        HotKeyDefinition hkd = new HotKeyDefinition();
        hkd.i_hotKey = ValueManager.decodeHotKey(hotkeyString);
        if (hkd.i_hotKey == null) {
            return;
        }
        hkd.i_callBack = callBack;
        hkd.i_reference = reference;
        m_hotKeyDefinitions.add(hkd);
        m_crossRef.put(reference, hkd);
    }

    /**
     * An element with no registration is a no-op; the list removal matches by identity because
     * HotKeyDefinition does not override equals.
     */
    public void removeHotKeyInfo(PageElement reference) {
        HotKeyDefinition hkd = m_crossRef.get(reference);
        if (hkd == null) {
            return;
        }
        m_crossRef.remove(reference);
        m_hotKeyDefinitions.remove(hkd);
    }

    /**
     * returns true if hotkey info was processed
     */
    public boolean processKey(PageElement causingPageElement, KeyEvent keyEvent) {
        // The result is true whenever at least one callback ran, and false only when no definition
        // survived matching and filtering.
        boolean result = false;
        List<HotKeyDefinition> relevantHotKeyDefinitions = new ArrayList<HotKeyDefinition>();
        for (HotKeyDefinition hkd : m_hotKeyDefinitions) {
            ValueManager.HotKeyInfo hki = hkd.i_hotKey;
            if (CCFxKeyUtil.checkIfEventMatchesKey(keyEvent, hki)) {
                // check that event is relevant for same scene
                boolean hotKeyInSameWindowAsConsumer = true;
                // If any step throws, for example when the event source is not a Node, the
                // definition still counts as same-window; a null component on either side also
                // counts as same-window.
                try {
                    Node hotkeyComponent = (Node) keyEvent.getSource();
                    Node consumserComponent = hkd.i_reference.getComponent();
                    if (hotkeyComponent != null && consumserComponent != null) {
                        Scene s1 = hotkeyComponent.getScene();
                        Scene s2 = consumserComponent.getScene();
                        if (s1 != s2) {
                            hotKeyInSameWindowAsConsumer = false;
                        }
                    }
                } catch (Throwable e) {

                }
                if (hotKeyInSameWindowAsConsumer) {
                    relevantHotKeyDefinitions.add(hkd);
                }
            }
        }
        // Isolation filtering runs only with two or more candidates, so a single match always
        // fires. The loop runs backwards so that removing by index does not skip the next entry.
        if (relevantHotKeyDefinitions.size() > 1) {
            for (int i = relevantHotKeyDefinitions.size() - 1; i >= 0; i--) {
                // check if hotkeys should be blocked due to hotkeyisolation=true
                if (checkIfHotkeyIsBlockedByHotkeyIsolation(causingPageElement, relevantHotKeyDefinitions.get(i).i_reference)) {
                    relevantHotKeyDefinitions.remove(i);
                }
            }
        }
        if (relevantHotKeyDefinitions.size() == 0) {
            // no hotkey registration fits to the key stroke, return
        } else if (relevantHotKeyDefinitions.size() == 1) {
            // only one definition fits, call it
            HotKeyDefinition hkd = relevantHotKeyDefinitions.get(0);
            hkd.i_callBack.run();
            result = true;
        } else {
            // several key declarations exist -> we call the "closest" one
            int highestSharedLevel = 0;
            HotKeyDefinition highestHkd = null;
            for (HotKeyDefinition hkd : relevantHotKeyDefinitions) {
                int sharedHierarchyLevel = causingPageElement.findPageElementSharedHierarchyLevel(hkd.i_reference);
                hkd.i_sharedHierarchyLevel = sharedHierarchyLevel;
                if (sharedHierarchyLevel > highestSharedLevel) {
                    highestSharedLevel = sharedHierarchyLevel;
                    highestHkd = hkd;
                }
            }
            if (highestHkd != null) {
                highestHkd.i_callBack.run();
                result = true;
            } else {
                // Runs every remaining callback in registration order.
                boolean oneTimeCalled = false;
                for (HotKeyDefinition hkd : relevantHotKeyDefinitions) {

                    hkd.i_callBack.run();
                    oneTimeCalled = true;
                    result = true;
                }

            }
        }

        return result;
    }

    /**
     * Scans the causing element's parents from the last index down and takes the index of the
     * first parent with isolation set. The hotkey is blocked when it shares fewer levels with the
     * causing element than that index: with isolation at index 2, a shared level of 1 blocks and 2
     * keeps it. With no isolated parent the level is -1 and nothing is blocked.
     */
    private static boolean checkIfHotkeyIsBlockedByHotkeyIsolation(PageElement causingPageElement, PageElement hotkeyPageElement) {
        List<PageElement> hotkeyParents = causingPageElement.findParentPageElements();
        int hotKeyIsolationLevel = -1;
        for (int i = hotkeyParents.size() - 1; i >= 0; i--) {
            PageElement hotkeyParent = hotkeyParents.get(i);
            if (hotkeyParent.getHotkeyisolationBoolean()) {
                hotKeyIsolationLevel = i;
                break;
            }
        }
        if (hotKeyIsolationLevel == -1) {
            // hotkey is not part of any branch with hotkey isolation
            return false;
        }
        int sharedHierarchyLevel = hotkeyPageElement.findPageElementSharedHierarchyLevel(causingPageElement);
        if (sharedHierarchyLevel < hotKeyIsolationLevel) {
            return true;
        }
        return false;
    }

    /**
     * Counts nodes from 'from' up the parent chain until 'to', with 'from' itself counting as 1,
     * so a direct parent gives 2. It returns Integer.MAX_VALUE when 'to' is null or the chain ends
     * without reaching it.
     */
    private static int calculateDistance(Node from, Node to) {
        if (to == null) {
            return Integer.MAX_VALUE;
        }
        Node currentParent = from;
        int result = 0;
        do {
            result++;
            if (currentParent == null) {
                result = Integer.MAX_VALUE;
                break;
            }
            if (currentParent == to) {
                break;
            }
            currentParent = currentParent.getParent();
        } while (true);
        return result;
    }

}
