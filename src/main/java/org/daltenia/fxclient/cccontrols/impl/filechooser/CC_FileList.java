/*
 * Shows a directory's files in a table with name, extension and size-in-KB columns, and turns the
 * current selection into the control's drag-send value. The TableView is bound to m_items, so
 * showDirectory updates the table by clearing and refilling that list with the filtered, sorted
 * files. Each change to the selection rebuilds the drag value: null for none, one ccfilename entry
 * for a single file, or a ccfilenames complex value holding the paths as CSV.
 */
package org.daltenia.fxclient.cccontrols.impl.filechooser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;

import org.daltenia.client.resources.ClientLiterals;
import org.daltenia.client.util.file.FileManager;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.clientfx.util.file.FXClassLoaderReader;
import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_FileList extends CC_ControlHoldingInnerControl<TableView>
{
    /**
     * Row model for the table; the PropertyValueFactory names "name", "extension" and "length"
     * resolve to getName, getExtension and getLength, so renaming these getters empties the
     * columns.
     */
    public class ItemData
    {
        File i_file;

        String i_comment;

        public File getFile()
        {
            return i_file;
        }

        public String getName()
        {
            return i_file.getName();
        }

        public String getComment()
        {
            return i_comment;
        }

        public String getExtension()
        {
            String name = getName();
            // Without a dot, index is -1 and the whole name is returned; "a.b.txt" gives "txt".
            // Unlike CCFileChooserUtil.getExtension, the case is kept.
            int index = name.lastIndexOf('.');
            return name.substring(index + 1);
        }

        public long getLength()
        {
            // Integer division truncates, so 1500 bytes shows as 1 and anything under 1024 shows
            // as 0.
            return i_file.length() / 1024;
        }

        public void setComment(
            String comment)
        {
            i_comment = comment;
        }
    }

    /**
     * The table's item list; showDirectory changes it, and the table follows.
     */
    ObservableList<ItemData> m_items = FXCollections.observableArrayList();

    Set<String> m_extensions;

    public CC_FileList(
        IImageLoader imageLoader)
    {
        super(new TableView(), imageLoader);
        //
        // prepare tableview
        //
        getNode().getStyleClass().add("cc_filelist_tableview");
        //
        // build table columns
        //
        TableColumn nameCol = new TableColumn(ClientLiterals.getLit("filelist_name"));
        nameCol.setCellValueFactory(new PropertyValueFactory<ItemData, String>("name"));
        nameCol.setPrefWidth(250);
        nameCol.getStyleClass().add("cc_filelist_tablecolumn");
        TableColumn extCol = new TableColumn(ClientLiterals.getLit("filelist_extension"));
        extCol.setCellValueFactory(new PropertyValueFactory<ItemData, String>("extension"));
        extCol.getStyleClass().add("cc_filelist_tablecolumn");
        TableColumn sizeCol = new TableColumn(ClientLiterals.getLit("filelist_sizekb"));
        sizeCol.setCellValueFactory(new PropertyValueFactory<ItemData, String>("length"));
        sizeCol.getStyleClass().add("cc_filelist_tablecolumn");
        getNode().getColumns().addAll(nameCol, extCol, sizeCol);
        //
        // set the items
        //
        getNode().setItems(m_items);
        //
        // react on selection
        //
        getNode().getSelectionModel().getSelectedItems().addListener(
            new ListChangeListener() {
                // Every change to the selected items, including clearing them, rebuilds the
                // drag-send value.
                @Override
                public void onChanged(
                    Change c)
                {
                    reactOnSelection();
                }
            });
    }

    public void setMultiSelect(
        boolean value)
    {
        if (value)
            getNode().getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        else
            getNode().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
    }

    public void showDirectory(
        File dir,
        Set<String> extensions)
    {
        // Cleared first so rows from the previous directory never mix with the new ones.
        m_items.clear();
        m_extensions = extensions;
        List<File> files = FileManager.getFilesOfDirectory(dir.getAbsolutePath());
        CCFileChooserUtil.filterListByExtension(files, extensions);
        // Files sort by their abstract pathnames, whose case rules depend on the platform.
        Collections.sort(files);
        for (File file : files)
        {
            addFileExecute(file);
        }
    }

    @Override
    protected Image findDragImage()
    {
        return new FXClassLoaderReader().readFXImage("org/daltenia/fxclient/cccontrols/impl/filechooser/filedragdrop.png", true);
    }

    private void addFileExecute(
        File file)
    {
        // Only the file is set; the comment stays null.
        ItemData fi = new ItemData();
        fi.i_file = file;
        m_items.add(fi);
    }

    private void reactOnSelection()
    {
        List<ItemData> selItems = getNode().getSelectionModel().getSelectedItems();
        if (selItems.size() == 0)
        {
            this.setDragsend(null);
        }
        else if (selItems.size() == 1)
        {
            // A single file is sent as "ccfilename:" followed by its absolute path.
            this.setDragsend("ccfilename:" + selItems.get(0).getFile().getAbsolutePath());
        }
        else
        {
            // Several files send their absolute paths as CSV under the "ccfilenames" key, wrapped
            // as a complex value.
            List<String> names = new ArrayList<String>();
            for (ItemData item : selItems)
            {
                names.add(item.getFile().getAbsolutePath());
            }
            String csv = ValueManager.encodeCSV(names);
            Map<String, String> complexValue = new HashMap<String, String>();
            complexValue.put("ccfilenames", csv);
            String dragSend = ValueManager.encodeComplexValue(complexValue);
            this.setDragsend(dragSend);
        }
    }

}
