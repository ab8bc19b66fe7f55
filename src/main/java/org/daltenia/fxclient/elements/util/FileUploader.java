package org.daltenia.fxclient.elements.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.daltenia.client.comm.http.DataTransfer;
import org.daltenia.client.context.LocalClientConfiguration;
import org.daltenia.client.resources.ClientLiterals;
import org.daltenia.client.util.file.FileManager;
import org.daltenia.client.util.file.FileUtil;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ImageShrinker;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_OKDialog;
import org.daltenia.fxclient.cccontrols.impl.CC_UploadInfoDialog;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.elements.PageElement;
import org.daltenia.fxclient.page.Page;

/**
 * This is the file uploader for the FX implementation
 */
public class FileUploader {
	/**
	 * Set only while an upload info dialog is open; null for dark uploads and after the dialog is
	 * closed, so every use checks it first.
	 */
	CC_UploadInfoDialog m_uid;
	Page m_page;
	PageElement m_pageElement;
	/**
	 * URL that is used for uploading file
	 */
	String m_url;
	UploadWorker m_uploadWorker;
	Window m_baseWindow;
	String m_infopouptype;
	String m_localfilemode;
	/**
	 * image reduction on client side
	 */
	String m_imagereduction;

	/**
	 * mutable counter that can be used from the anonymous classes in the file upload worker
	 */
	class FinalCounter {
		public FinalCounter() {
		}

		long counter = 0;
	}

	class UidSetMessageRunnable implements Runnable {
		Throwable i_t;

		public UidSetMessageRunnable(Throwable t) {
			i_t = t;
		}

		public void run() {
			m_uid.setMessage(ClientLiterals.getLit("errorwithdetail"), i_t.getMessage());
		}
	}

	class UidSetInfoMessageRunnable implements Runnable {
		String i_infoMessage;
		/**
		 * -1 means no percentage is shown; the three-argument constructor always sets one, for
		 * example 2500 of 10000 bytes gives 25.
		 */
		int i_percentage = -1;

		public UidSetInfoMessageRunnable(String infoMessage) {
			i_infoMessage = infoMessage;
		}

		public UidSetInfoMessageRunnable(String infoMessage, long counter, long counterMax) {
			i_infoMessage = infoMessage;
			i_percentage = Math.round(((float) counter) / ((float) counterMax) * 100f);
		}

		public void run() {
			if (m_uid != null) {
				if (i_percentage >= 0) {
					m_uid.setInfoMessage(i_infoMessage, null, i_percentage);
				} else {
					m_uid.setInfoMessage(i_infoMessage, null);
				}
			}
		}
	}

	/**
	 * Thread that transfers the files to the server
	 */
	public class UploadWorker extends Thread {
		String i_url;
		File[] i_files;

		public UploadWorker(String url, File[] files) {
			i_url = url;
			i_files = files;
		}

		@Override
		public void run() {

			final String message = ClientLiterals.getLit("upload_message");

			try {

				Date d1 = new Date();

				final FinalCounter maxCount = new FinalCounter();

				// Total size on disk of all files, used as 100 percent for progress.
				for (File file : i_files) {
					maxCount.counter += file.length();
				}

				if (i_url.startsWith("embedded://")) {
					// embedded URLs get the file names and hex encoded contents as parameters
					int counter = 0;
					List<String> paramNames = new ArrayList<String>();
					List<String> paramValues = new ArrayList<String>();
					for (File file : i_files) {
						String fileName = file.getAbsolutePath().replace('\\', '/');
						byte[] bytes = FileManager.readFile(file.getAbsolutePath(), true);
						fileName = URLEncoder.encode(fileName, "UTF-8");
						paramNames.add("FILENAME" + counter);
						paramValues.add(fileName);
						paramNames.add("CONTENT" + counter);
						String hexFileContent = ValueManager.encodeHexString(bytes);
						paramValues.add(hexFileContent);
						counter++;
					}
					DataTransfer.postEmbeddedURL(i_url, paramNames, paramValues);
				} else {
					if (m_oneRequestPerFile) {
						// Shared across the per-file requests so progress keeps growing over all
						// files instead of restarting at each file.
						final FinalCounter bytesCounter = new FinalCounter();

						// one request per file
						for (File file : i_files) {
							final File thatFile = file;

							DataTransfer dt = new DataTransfer(null, m_page.getJSessionId(),
									m_page.getCcSessionCheckId());
							dt.setContentType("application/octet-stream"); // this enables the data transfer to write content
																			// without
																			// having to encode at all
							dt.openOutputStreamWriterToURL(i_url, true, new DataTransfer.ExtOutputStreamCallback() {
								@Override
								public void triggerWritingContent(OutputStreamWriter writer) throws Exception {
									String fileName = thatFile.getAbsolutePath().replace('\\', '/');
									fileName = URLEncoder.encode(fileName, "UTF-8");

									// Each request carries exactly one file, so the index is
									// always 0. The content follows as hex, giving
									// FILENAME0=<encoded path>&CONTENT0=<hex>.
									writer.write("FILENAME" + 0 + "=" + fileName + "&CONTENT" + 0 + "=");

									// read the file in small chunks (limit memory / heap usage)
									InputStream fis = readInputStreamForFile(thatFile);

									while (true) {
										// 100-byte chunks become 200 hex characters each, so only
										// one chunk is held at a time.
										byte[] bytes = new byte[100];
										int numOfBytes = fis.read(bytes);
										bytesCounter.counter += numOfBytes;
										if (numOfBytes <= 0) {
											fis.close();
											break;
										}
										// A short last chunk is copied so that only the bytes
										// actually read are encoded, for example 37 bytes give 74
										// characters.
										if (numOfBytes < bytes.length) {
											byte[] newBytes = new byte[numOfBytes];
											for (int i = 0; i < numOfBytes; i++) {
												newBytes[i] = bytes[i];
											}
											bytes = newBytes;
										}
										char[] cs = ValueManager.encodeHexString(bytes).toCharArray();
										writer.write(cs);

										// Progress is only posted at whole thousands of bytes,
										// which full 100-byte chunks reach every tenth read. 3000
										// bytes shows "3" in the message.
										if (bytesCounter.counter % 1000 == 0) {
											String s = message.replace("$1$", "" + bytesCounter.counter / 1000);
											CCFxUtil.invokeLater(new UidSetInfoMessageRunnable(s, bytesCounter.counter,
													maxCount.counter));
										}
									}

								}
							});
						}
					} else {
						// always upload all files at once (normal case)
						DataTransfer dt = new DataTransfer(null, m_page.getJSessionId(), m_page.getCcSessionCheckId());
						dt.setContentType("application/octet-stream"); // this enables the data transfer to write content
																		// without
																		// having to encode at all
						dt.openOutputStreamWriterToURL(i_url, true, new DataTransfer.ExtOutputStreamCallback() {
							@Override
							public void triggerWritingContent(OutputStreamWriter writer) throws Exception {
								long counter = 0;
								long bytesCounter = 0;
								for (File file : i_files) {
									String fileName = file.getAbsolutePath().replace('\\', '/');
									fileName = URLEncoder.encode(fileName, "UTF-8");

									// Files after the first are separated by "&", giving
									// FILENAME0=..&CONTENT0=..&FILENAME1=..&CONTENT1=...
									if (counter > 0) {
										writer.write("&");
									}

									writer.write("FILENAME" + counter + "=" + fileName + "&CONTENT" + counter + "=");

									// read the file in small chunks (limit memory / heap usage)
									InputStream fis = readInputStreamForFile(file);

									while (true) {
										byte[] bytes = new byte[100];
										int numOfBytes = fis.read(bytes);
										bytesCounter += numOfBytes;
										if (numOfBytes <= 0) {
											fis.close();
											break;
										}
										if (numOfBytes < bytes.length) {
											byte[] newBytes = new byte[numOfBytes];
											for (int i = 0; i < numOfBytes; i++) {
												newBytes[i] = bytes[i];
											}
											bytes = newBytes;
										}
										char[] cs = ValueManager.encodeHexString(bytes).toCharArray();
										writer.write(cs);

										if (bytesCounter % 1000 == 0) {
											String s = message.replace("$1$", "" + bytesCounter / 1000);
											CCFxUtil.invokeLater(new UidSetInfoMessageRunnable(s, bytesCounter,
													maxCount.counter));
										}
									}

									counter++;
								}

								writer.close();

								Date d2 = new Date();
								long diff = d2.getTime() - d1.getTime();
							}
						});
					}

					Date d2 = new Date();
					long l = d2.getTime() - d1.getTime();
				}
				// Always reports 100 percent at the end, whatever the counters reached.
				CCFxUtil.invokeLater(new UidSetInfoMessageRunnable("", 100, 100));

				if (m_uid != null) {
					CCFxUtil.invokeLater(new Runnable() {
						@Override
						public void run() {
							m_uid.switchToFinished();
						}
					});
				}

				// The server is only told about the finished upload if the element still exists.
				if (m_pageElement.isDestroyed() == false) {
					m_page.callServerWhenPossible(m_pageElement, m_pageElement.getId() + ".action",
							"uploadasynchronousfinished", null);
				}

				// keep the finished dialog visible for a moment
				try {
					Thread.currentThread();
					Thread.sleep(2000);
				} catch (Throwable th) {
				}

				// then close the upload info dialog
				CCFxUtil.invokeLater(new Runnable() {
					@Override
					public void run() {
						closeUploadInfoDialog();
					}
				});
			} catch (final Throwable t) {

				// With a dialog open, the error is shown inside it. For a dark upload a separate
				// OK dialog is opened on the FX thread. In both cases the error is logged.
				if (m_uid != null) {
					CCFxUtil.invokeLater(new UidSetMessageRunnable(t));
				} else {
					CCFxUtil.invokeLater(new Runnable() {
						@Override
						public void run() {
							Window w = m_pageElement.getPage().getOwningDialog();
							CC_Control c = m_pageElement.getComponent();
							CC_OKDialog.showAndWait(w, "Problem occurred when transferring files to server: " + t.toString(),
									null, c);
						}
					});
				}
				CLog.L.log(CLog.LL_ERR, "Error when uploading files", t);
			}

		}
	}

	/**
	 * Reacts on the buttons of the upload info dialog
	 */
	public class UploadInfoListener implements CC_UploadInfoDialog.IListener {
		@Override
		public void reactOnAbortUpload() {
			abortUpload();
		}

		@Override
		public void reactOnCloseUpload() {
			closeUploadInfoDialog();
		}
	}

	/**
	 * If true, each file goes in its own request to the same URL.
	 */
	boolean m_oneRequestPerFile = false;

	/**
	 * Standard constructor
	 */
	public FileUploader(String url, Page page, PageElement pageElement, String localfilemode, String imagereduction,
			boolean oneRequestPerFile) {
		m_page = page;
		m_url = url;
		m_localfilemode = localfilemode;
		m_pageElement = pageElement;
		// The window is resolved once here and owns the file chooser.
		m_baseWindow = pageElement.findWindow();
		m_imagereduction = imagereduction;
		m_oneRequestPerFile = oneRequestPerFile; 
	}

	/**
	 * Starts the loading of the file. filename is the file name that is currently stored in the element.
	 * 
	 * @param maxfilesize
	 *            the maximum size of all files combined. 0 means unlimited.
	 * @param multiselect
	 *            true if multiselection is active
	 * @param asynchronous
	 *            true if asynchronous upload is active
	 * @param fileextensions
	 *            allowed file extensions for the file
	 * @param filename
	 *            name of the file that is currently selected
	 * @param infopopuptype optional attribute for defining what kind of popup is displayed
	 * @param title
	 *            title of the chooser for selection of the file. if null this will result in a default literal
	 * @return the name of the first selected file, null if no selection has been done
	 */
	public String start(long maxfilesize, long maxsinglefilesize, int maxnumberoffiles, boolean multiselect, boolean asynchronous,
			String fileextensions, String filename, String infopopuptype, String title) {
		boolean isLocalFileName = false;
		boolean isFileNameExisting = false;

		m_infopouptype = infopopuptype;
		String fileNameResult = null;

		String proposal = "";

		if (filename != null) {
			// we check if the filename is a physical file and if it is a local file
			filename = ValueManager.encodeIntoValidFileName(filename, false);
			// A name counts as local only if a local directory is configured and the name starts
			// with ${local}/ or {local}/.
			if (LocalClientConfiguration.getLocalDirectory() != null
					&& (filename.startsWith("${local}/") || filename.startsWith("{local}/"))) {
				isLocalFileName = true;
			}
			filename = FileUtil.updateTempLocalFileName(filename);
			if (FileManager.checkIfFileExists(filename)) {
				isFileNameExisting = true;
			}

			// A bare file name is proposed inside the directory of the last upload.
			if (filename.indexOf('/') < 0) {
				proposal = FileUtil.s_lastDirectoryWSUpload + filename;
			} else {
				proposal = filename;
			}
		} else {
			proposal = FileUtil.s_lastFileNameUpload;
		}

		File[] files;
		// "darkapproved" skips the chooser whenever the proposed file exists. "dark" also requires
		// a local file name. Every other case opens the chooser.
		if (isFileNameExisting && "darkapproved".equals(m_localfilemode)) {
			files = new File[] { new File(proposal) };
		} else {
			if (isFileNameExisting && "dark".equals(m_localfilemode) && isLocalFileName) {
				files = new File[] { new File(proposal) };
			} else {
				FileChooser fc = new FileChooser();
				CCFxUtil.passFileExtensionsToFileChooser(fc, fileextensions);
				if (title == null) {
					fc.setTitle(ClientLiterals.getLit("upload_popuptitle"));
				} else {
					fc.setTitle(title);
				}

				CCFxUtil.passFileProposalToChooser(fc, proposal);

				if (multiselect == false) {
					File result = fc.showOpenDialog(m_baseWindow);
					// Cancelling the chooser returns null and uploads nothing.
					if (result == null) {
						return null;
					} else {
						if (multiselect == false) {
							files = new File[] { result };
						} else {
							files = new File[] { result };
						}
					}
				} else {
					List<File> result = fc.showOpenMultipleDialog(m_baseWindow);
					if (result == null || result.size() <= 0) {
						return null;
					} else {
						files = new File[result.size()];
						result.toArray(files);
					}
				}
			}
		}

		// transfer file name that has been selected( if one has been selected)
		fileNameResult = startUploadFiles(files, maxfilesize, maxsinglefilesize, maxnumberoffiles, asynchronous);

		return fileNameResult;
	}

	/**
	 * Upload of files from client. 
	 * 
	 * Some size restrictions can be defined, too.
	 * @param files files to be uploaded 
	 * @param maxfilesize
	 *            the maximum size of all files combined. 0 means unlimited.
	 * @param asynchronous
	 *            true if asynchronous upload is active
	 * @return the name of the first file, null if the upload was rejected
	 */
	public String startUploadFiles(File[] files, long maxfilesize, long maxsinglefilesize, int maxnumberoffiles, boolean asynchronous) {
		String fileNameResult = null;
		// The first missing file aborts the whole upload after showing a message.
		for (File file : files) {
			if (FileManager.checkIfFileExists(file.getAbsolutePath()) == false) {
				{
					Window w = m_pageElement.getPage().getOwningDialog();
					CC_Control c = m_pageElement.getComponent();
					CC_OKDialog.showAndWait(w, ClientLiterals.getLit("upload_notexist").replace("$1$", file.getAbsolutePath()), null,
							c);
				}
				return null;
			}
		}

		// images that are reduced on client side are not considered in the size checks
		long accumSize = 0;
		long accumSingleSize = 0;
		for (File selFile : files) {
			String extension = ValueManager.getFileExtension(selFile.getAbsolutePath());
			// With image reduction set, shrinkable images are left out of both size sums because
			// their size changes before sending.
			if (m_imagereduction == null || !ImageShrinker.checkIfShrinkingIsSupported(extension)) {
				accumSize += selFile.length();
				if (accumSingleSize < selFile.length()) {
					accumSingleSize = selFile.length();
				}
			}
		}

		// The count limit is only checked when it is above 1. Checks run in order: count, then
		// total size, then single file size. The first violation ends the upload.
		if (maxnumberoffiles > 1 && files.length > maxnumberoffiles) {
			Window w = m_pageElement.getPage().getOwningDialog();
			CC_Control c = m_pageElement.getComponent();

			String message = ClientLiterals.getLit("upload_numberoffiles_exceeded1").replace("$1$", "" + files.length);
			message = message + "\n" + ClientLiterals.getLit("upload_numberoffiles_exceeded2").replace("$1$",
					"" + maxnumberoffiles);

			CC_OKDialog.showAndWait(w, message, null, c);
			return null;
		}

		if (maxfilesize > 0 && accumSize > maxfilesize) {
			Window w = m_pageElement.getPage().getOwningDialog();
			CC_Control c = m_pageElement.getComponent();

			// Sizes are shown in units of 1000 bytes, for example 2500000 bytes shows as 2500 kB.
			String message = ClientLiterals.getLit("upload_exceeded1").replace("$1$", accumSize / 1000 + " "
					+ ClientLiterals.getLit("kB"));
			message = message + "\n" + ClientLiterals.getLit("upload_exceeded2").replace("$1$",
					maxfilesize / 1000 + " " + ClientLiterals.getLit("kB"));

			CC_OKDialog.showAndWait(w, message, null, c);
			return null;
		}

		if (maxsinglefilesize > 0 && accumSingleSize > maxsinglefilesize) {
			Window w = m_pageElement.getPage().getOwningDialog();
			CC_Control c = m_pageElement.getComponent();

			String message = ClientLiterals.getLit("upload_singlefile_exceeded1").replace("$1$", accumSingleSize / 1000 + " "
					+ ClientLiterals.getLit("kB"));
			message = message + "\n" + ClientLiterals.getLit("upload_singlefile_exceeded2").replace("$1$", maxsinglefilesize / 1000
					+ " " + ClientLiterals.getLit("kB"));

			CC_OKDialog.showAndWait(w, message, null, c);
			return null;
		}
		// only the first file is remembered and returned
		for (File selFile : files) {
			FileUtil.passLastTouchedFileNameUpload(selFile.getAbsolutePath());
			fileNameResult = selFile.getAbsolutePath();
			break;
		}
		if (asynchronous == false) {

			List<String> buffer = new ArrayList<String>();
			// Builds upload(hex0,name0,hex1,name1...). Commas in names become \x2C so they cannot
			// be taken as argument separators.
			buffer.add("upload(");
			int counter = 0;
			for (File selFile : files) {
				String fileName = selFile.getAbsolutePath();
				fileName = ValueManager.encodeIntoValidFileName(fileName, false);

				byte[] bytes = readFile(fileName);

				CLog.L.log(CLog.LL_INF, "Upload: length of byte array " + bytes.length);

				String hexBytes = ValueManager.encodeHexString(bytes);

				bytes = null; // to avoid that we have this in memory twice

				CLog.L.log(CLog.LL_INF, "Upload: length of hex byte string " + hexBytes.length());

				if (counter != 0) {
					buffer.add(",");
				}
				buffer.add(hexBytes);
				hexBytes = null; // to avoid that we have this in memory thrice ;-)
				buffer.add(",");
				buffer.add(fileName.replace(",", "\\x2C"));
				counter++;
			}
			buffer.add(")");

			String uploadCommand = ValueManager.concatenateStrings(buffer, true);

			m_page.callServer(m_pageElement, m_pageElement.getId() + ".action", uploadCommand);
		} else {
			boolean darkUpload = false;
			// Any mode containing "dark" uploads without the info dialog.
			if (m_localfilemode != null && m_localfilemode.contains("dark")) {
				darkUpload = true;
			}
			startUploadAsynchronous(findPageElementComponent(m_pageElement), files, true, darkUpload);
		}
		return fileNameResult;
	}

	/**
	 * Starts the asynchronous upload, showing the upload info dialog unless it is a dark upload
	 */
	public void startUploadAsynchronous(CC_Control component, File[] files, boolean inNewThread, boolean darkUpload) {
		String uploadUrl = m_url;

		uploadUrl = m_page.convertWebappReferenceToURL(uploadUrl);

		if (darkUpload == false) {
			boolean modalTemp = false;
			if ("modal".equals(m_infopouptype)) {
				modalTemp = true;
			}
			final boolean modal = modalTemp;
			// The dialog must be created on the FX thread. It is run directly when already there,
			// otherwise it is queued, so m_uid may still be null right after this returns.
			Runnable r = new Runnable() {
				@Override
				public void run() {
					m_uid = CC_UploadInfoDialog.show(null, modal, m_pageElement.getComponent(), m_page.getStyle(),
							m_page.getFullRootUrlNS());
					m_uid.setListener(new UploadInfoListener());
					m_uid.setFromAddress(files.length + " file(s)");
				}
			};
			boolean onWorkerThread = Thread.currentThread() == CCFxUtil.getFxWorkerThread();
			if (onWorkerThread == true) {
				r.run();
			} else {
				CCFxUtil.invokeLater(r);
			}
		} else {
			m_uid = null;
		}

		m_uploadWorker = new UploadWorker(uploadUrl, files);
		// With false, the whole transfer blocks the calling thread.
		if (inNewThread == true) {
			m_uploadWorker.start();
		} else {
			m_uploadWorker.run();
		}
	}

	/**
	 * returns true if the dialog is active
	 */
	public boolean checkIfActive() {
		// Any failure, including no dialog, counts as not active.
		try {
			if (m_uid.isVisible() == false) {
				return false;
			}
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * Abort the upload
	 */
	protected void abortUpload() {
		// Failures of stop are ignored so the dialog is still closed.
		if (m_uploadWorker != null) {
			try {
				m_uploadWorker.stop();
			} catch (Throwable t) {
			}
			closeUploadInfoDialog();
		}
	}

	/**
	 * Closes the uploadinfo dialog
	 */
	protected void closeUploadInfoDialog() {
		// Clears both references so a later abort or close does nothing.
		if (m_uid != null) {
			m_uid.setVisible(false);
			Stage stage = (Stage) m_uid.getScene().getWindow();
			stage.close();
			m_uid = null;
		}
		m_uploadWorker = null;
	}

	/**
	 * Finds page element component by going up from the page element
	 */
	private CC_Control findPageElementComponent(PageElement pageElement) {
		// Walks up the parents until an element with a component is found; null if none has one.
		if (pageElement.getComponent() != null) {
			return pageElement.getComponent();
		}
		if (pageElement.getParent() != null) {
			return findPageElementComponent(pageElement.getParent());
		}
		return null;
	}

	/**
	 * Reads input stream for file (allows reducing for some image types)
	 */
	private InputStream readInputStreamForFile(File file) throws Exception {
		String extension = ValueManager.getFileExtension(file.getName());
		InputStream result = null;
		// Shrinkable images must be read whole to be reduced, while other files are streamed from
		// disk.
		if (ImageShrinker.checkIfShrinkingIsSupported(extension) == false) {
			result = new FileInputStream(file);
		} else {
			byte[] bytes = readFile(file.getAbsolutePath());
			result = new ByteArrayInputStream(bytes);
		}
		return result;
	}

	/**
	 * Reads the file (with image reduction or without)
	 */
	private byte[] readFile(String fileName) {
		byte[] bytes = FileManager.readFile(fileName, true);
		// we reduce the size of the images which are still too big (for upload)
		if (m_imagereduction != null) {
			try {
				String extension = ValueManager.getFileExtension(fileName);
				if (ImageShrinker.checkIfShrinkingIsSupported(extension)) {
					// m_imagereduction holds three integers. The third is quality in percent, for
					// example 80 becomes 0.8. The first two are passed to shrinkImage unchanged.
					int[] params = ValueManager.decodeStraighIntCSV(m_imagereduction);
					float quality = ((float) params[2]) / ((float) 100);
					bytes = ImageShrinker.shrinkImage(bytes, params[0], params[1], quality, extension);
				}
			} catch (Throwable t) {
				CLog.L.log(CLog.LL_ERR, "Could not reduce image: " + 
							                 m_imagereduction + " // " + fileName, t);
			}
		}
		return bytes;
	}
}
