/*
 * An Android service that takes download commands from a bound client through the binder, or from
 * start intents through onStartCommand, applies them to the download database and reports results
 * through forwardingListener to the one registered client listener. Add, resume, restart and query
 * commands that arrive before a client registers are held in pending lists, and registerListener
 * replays them. UpdateThread is the scheduling loop: it moves waiting rows to 191, keeps the
 * running set within config.threadCount, fills free slots and hands running rows to the thread
 * manager, exiting once nothing runs. HolderThread stops the service after a long idle stretch,
 * and screen or connectivity broadcasts re-enter onStartCommand through the main-thread handler.
 * MimeTypeThread probes the URL when a type cannot be guessed, then dispatches the request again.
 */
package com.tool.downloader;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import app.download.db.DownloadActions;
import app.download.db.DownloadDbHelper;
import downloadcore.DownloadExecutor;
import downloadcore.DownloadServiceHost;
import app.download.db.DownloadThreadManager;

public class DownloadService extends Service implements
		DownloadServiceHost {
	public final String tag="DownloadService";
	public DownloadDbHelper database = null;
	public DownloadExecutor downloadExecutor;
	public DownloadThreadManager downloadSink;
	/**
	 * Set to true by onStartCommand just before it starts UpdateThread, and set back to false by
	 * that thread when it exits; ensureServiceRunning and HolderThread read it to tell whether a
	 * scheduling loop is live.
	 */
	public boolean updateThreadStarted = false;
	/**
	 * Set by UpdateThread while any 195 or 196 row still lacks Wi-Fi, allowed mobile data or a lit
	 * screen; while it is true HolderThread does not count idle ticks.
	 */
	public boolean waitingForResource = false;

	//pending
	public List<DownloadRequest> pendingRequests = new ArrayList<DownloadRequest>();
	/**
	 * Ids queued by resumeDownloads and restartDownloads while no client is registered;
	 * registerListener replays them one id at a time and then clears the lists.
	 */
	public List<Integer> pendingResumeIds = new ArrayList<Integer>();
	public List<Integer> pendingRestartIds = new ArrayList<Integer>();
	public List<DownloadQuery> pendingQueries = new ArrayList<DownloadQuery>();
	/**
	 * Updated by screenReceiver; UpdateThread reads it to decide whether 196 rows may move to 191,
	 * and isOnScreen returns it.
	 */
	public boolean screenOn = true;
	/**
	 * Null while no client is bound. Null makes add, resume, restart and query calls queue, and
	 * makes UpdateThread skip handing rows to the sink.
	 */
	public IDownloadListener clientListener = null;
	/**
	 * Wraps clientListener so callers inside the service can report without checking for a client
	 * first. Most callbacks forward when a client exists and log otherwise. Progress and status
	 * callbacks also update executor state, even with no client.
	 */
	public IDownloadListener forwardingListener = new IDownloadListener() {

		@Override
		public void onQueryResult(DownloadQuery query, List<DownloadBean> beanList) {
			if (clientListener != null) {
				Log.i(tag, "listener onDownloadListLoaded");
				try {
					clientListener.onQueryResult(query, beanList);
				} catch (RemoteException e) {
					Log.e(tag, "onDownloadListLoaded error", e);
				}
			} else {
				Log.e(tag, "listener onDownloadListLoaded, download listener is null");
			}
		}

		@Override
		public void onBeanChanged(DownloadBean bean, DownloadConfirmResult result) {
			if (clientListener != null) {
				Log.i(tag, "listener onDownloadNetworkConfirm, id=" + bean.getId());
				try {
					clientListener.onBeanChanged(bean, result);
				} catch (RemoteException e) {
					Log.e(tag, "onDownloadNetworkConfirm error", e);
				}
			} else {
				Log.e(tag, "listener onDownloadNetworkConfirm, download listener is null");
			}
		}

		@Override
		public void onTaskAdded(long requestCreatedAt, int id) {
			if (clientListener != null) {
				Log.i(tag, "olistener nDownloadAdded, uid=" + requestCreatedAt + ", id="
						+ id);
				try {
					clientListener.onTaskAdded(requestCreatedAt, id);
				} catch (RemoteException e) {
					Log.e(tag, "onDownloadAdded error", e);
				}
			} else {
				Log.e(tag, "listener onDownloadAdded, download listener is null");
			}
		}

		@Override
		public void onRequestAccepted(DownloadRequest request,
                                      final DownloadAddConfirmResult result) {
			if (clientListener != null) {
				Log.i(tag, "listener onDownloadConfirm, request=" + request.getUrl());
				try {
					clientListener.onRequestAccepted(request, result);
				} catch (RemoteException e) {
					Log.e(tag, "onDownloadAddConfirm error", e);
				}
			} else {
				Log.e(tag, "listener onDownloadConfirm, download listener is null");
			}
		}

		@Override
		public void onProgressChanged(DownloadBean bean) {
			// Speed is recorded and the executor updated before the client is told, so both happen
			// even when the remote call fails or no client is registered.
			DownloadManager.requireInstance().recordSpeed(bean);

			downloadExecutor.updateBean(bean);

			try {
				if (clientListener != null)
					clientListener.onProgressChanged(bean);
			} catch (RemoteException e) {
				Log.e(tag, "onDownloadProgressChanged error", e);
			}
		}

		@Override
		public void onStatusChanged(DownloadBean bean) {
			downloadExecutor.updateBean(bean);

			int status = bean.getStatus();
			// Each of these five statuses cancels the sink's thread for this bean before the
			// client hears of it; any other status leaves the thread running.
			if (status == 193
					|| status == 200 || status == 400
					|| status == 195
					|| status == 196) {
				downloadSink.requestCancel(bean);

				Log.i(tag, "cancel download thread, id=" + bean.getId());
			}

			if (clientListener != null) {
				Log.i(tag, "listener onDownloadStatusChanged, id=" + bean.getId()
						+ ",status=" + bean.getStatus());
				try {
					clientListener.onStatusChanged(bean);
				} catch (RemoteException e) {
					Log.e(tag, "onDownloadAddConfirm error", e);
				}
			} else {
				Log.e(tag, "listener onDownloadStatusChanged, download listener is null");
			}
		}

		@Override
		public void onIdle() {
			if (clientListener != null) {
				Log.i(tag, "listener unbind");
				try {
					clientListener.onIdle();
				} catch (RemoteException e) {
					Log.e(tag, "unbind error", e);
				}
			} else {
				Log.e(tag, "listener unbind, download listener is null");
			}
		}

		@Override
		public IBinder asBinder() {
			return null;
		}
	};

	/**
	 * Counts consecutive 6-second polls in which neither UpdateThread runs nor a row waits for a
	 * resource. Any busy poll resets the count to 0. The poll that finds ticks at 50 comes about
	 * 300 seconds after the first idle poll. It sends onIdle to the client, waits one second,
	 * calls stopSelf and ends the thread.
	 */
	public class HolderThread extends Thread {

		public HolderThread() {
			setName("DownloadService_HolderThread");
		}

		@Override
		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

			int ticks = 0;

			while (true) {
				Log.i(tag, "holder ticks =" + ticks);

				if (!updateThreadStarted && !waitingForResource) {
					if (ticks >= 50) {
						Log.i(tag, "no downloads, unbind self");
						try {
							forwardingListener.onIdle();

							Thread.sleep(1000);

							stopSelf();
							return;
						} catch (Exception e) {
							// If onIdle or the sleep throws, control falls through to ticks++ and
							// the stop is tried again on the next poll.
							e.printStackTrace();
						}
					}
					ticks++;
				} else {
					ticks = 0;
				}
				try {
					Thread.sleep(6000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Registered in onCreate for screen on, screen off and connectivity changes. A connectivity
	 * change leaves screenOn as it is, but every broadcast still posts a message, so waiting rows
	 * are looked at again.
	 */
	public BroadcastReceiver screenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				screenOn = true;
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				screenOn = false;
			}

			handler.sendEmptyMessage(0);
		}
	};

	/**
	 * Runs on the main looper. Each message calls onStartCommand with an empty Intent, whose
	 * missing extras skip the config and action branches. The only effect is to start UpdateThread
	 * if none is running.
	 */
	public Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			onStartCommand(new Intent(), 0, 0);
		};

	};

	public class UpdateThread extends Thread {

		public UpdateThread() {
			setName("DownloadService_UpdateThread");
		}

		@Override
		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			// These database steps run once each time the thread starts, before the first
			// scheduling pass.
			database.purgeDeleted();
			database.trimDatabase();
			database.resetStatus196();
			while (true) {
				// Each pass runs under the DownloadService.class lock. It promotes rows that were
				// waiting on network or screen, trims the running set down to threadCount, fills
				// free slots from status 191, and exits once nothing is running.
				synchronized (DownloadService.class) {
					// start to pending need pending state

					waitingForResource = false;

					List<DownloadBean> pendingList = database.queryDownloads(
							new DownloadQuery().withStatuses(195, 196).orderBy("lastmod", 1), false);
					for (DownloadBean bean : pendingList) {
						// A 195 row moves to 191 when Wi-Fi is up, or when its connection type is 1 and
						// mobile data is allowed.
						if (bean.getStatus() == 195) {
							if (DownloadActions.isWifiConnected()
									|| (bean.getConnectionType() == 1
											&& DownloadActions.isMobileAllowed())) {
								database.updateStatusByIds(
										new int[] { bean.getId() },
										191);

								Log.i(tag,
										"network avaiable pending download task"
												+ ", id="
												+ bean.getId());
								continue;
							} else {
								// The row stays at 195, and this flag keeps HolderThread from
								// counting the service as idle.
								waitingForResource = true;

								Log.i(tag,
										"waiting network error task, "
												+ "id=" + bean.getId());
								continue;
							}
						} else if (bean.getStatus() == 196) {
							if (screenOn) {
								database.updateStatusByIds(
										new int[] { bean.getId() },
										191);

								Log.i(tag,
										"screen on pending download task"
												+ ", id="
												+ bean.getId());
								continue;
							} else {
								waitingForResource = true;

								Log.i(tag, "waiting screen on" + ", id="
										+ bean.getId());
							}
						}
					}

					// stop to cancel exitest task
					List<DownloadBean> downloadingList = database.queryDownloads(
							new DownloadQuery().withStatuses(190, 192, 194).orderBy("lastmod", 1), false);

					// The trim takes rows from the end of the lastmod-ordered list. With
					// threadCount 2 and three running rows, the last one is cancelled in the sink,
					// set to 191 in the database and on the bean, and reported; two keep running.
					while (downloadingList.size() > DownloadManager
							.requireInstance().config.threadCount) {
						DownloadBean bean = downloadingList
								.get(downloadingList.size() - 1);

						downloadSink.requestCancel(bean);

						database.updateStatusByIds(
								new int[] { bean.getId() },
								191);
						downloadingList.remove(bean);
						try {
							Log.i(tag, "force to make download waiting, id="
									+ bean.getId() + ", status="
									+ bean.getStatus());

							bean.setStatus(191);

							forwardingListener.onStatusChanged(bean);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}

					// start to pending idle task
					if (downloadingList.size() < DownloadManager
							.requireInstance().config.threadCount) {
						pendingList = database.queryDownloads(
								new DownloadQuery().withStatuses(191).orderBy("lastmod", 1), false);

						// Free slots are threadCount minus running rows. With threadCount 3, one
						// running row and five rows at 191, the first two 191 rows in lastmod
						// order become 190 in the database and on the bean, and each is reported.
						int count = DownloadManager.requireInstance().config.threadCount
								- downloadingList.size();

						while (count > 0 && pendingList.size() != 0) {
							DownloadBean bean = pendingList.get(0);

							bean.setStatus(190);
							downloadingList.add(bean);

							database.updateStatusByIds(
									new int[] { bean.getId() },
									190);
							pendingList.remove(0);

							count--;

							try {
								Log.i(tag, "idle task exist, pending download, id="
										+ bean.getId());

								forwardingListener.onStatusChanged(bean);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}

					// if not download exist, exit thread
					if (downloadingList.size() == 0) {
						Log.i(tag, "no download task existed, exit thread");

						// Cleared while still holding the lock and before returning, so the next
						// onStartCommand starts a fresh UpdateThread.
						updateThreadStarted = false;

						return;
					}

					// start to download
					if (clientListener == null) {
						// Without a client the running rows are not passed to the sink, and the
						// loop goes straight on to the next pass.
						continue;
					}

					// startTask is called for every running row on each pass, including rows
					// already started on earlier passes.
					for (DownloadBean bean : downloadingList) {
						// execute ongoing download
						downloadSink.startTask(bean);
					}
				}
			}
		}
	}

	public DownloadService() {

	}

	/**
	 * add request
	 */
	public final void addRequest(final DownloadRequest request) {
		// With no MIME type, one is guessed from the URL. An unknown guess hands the request to
		// MimeTypeThread, which dispatches it again later, so this call adds nothing. If the
		// guessed file name exists and does not end in ".bin", the type and a title are set and
		// addRequest runs again; that call takes the generic-type branch or skips it. Otherwise
		// the request goes on with an empty type. A generic type is replaced by a guess from the
		// URL, then from the destination path, and only a known guess is kept.
		if (TextUtils.isEmpty(request.getMimeType())) {
			String mimeType = DownloadActions.guessMimeType(request.getUrl());

			if ("application/unknown".equals(mimeType)) {
				new  MimeTypeThread(request).start();

				return;
			}

			String fileName = DownloadActions.guessFileName(request.getUrl(), null, mimeType);
			if (fileName != null && !fileName.endsWith(".bin")) {
				request.setMimeType(mimeType);

				if (TextUtils.isEmpty(request.getTitle())) {
					String title = DownloadActions.titleFromFileName(fileName);

					request.setTitle(title);
				}

				addRequest(request);

				return;
			}
		} else if ("text/plain".equalsIgnoreCase(request.getMimeType())
				|| "application/octet-stream".equalsIgnoreCase(request.getMimeType())
				|| "application/x-download".equalsIgnoreCase(request.getMimeType())) {
			String mimeType = DownloadActions.guessMimeType(request.getUrl());

			if ("application/unknown".equals(mimeType)) {
				mimeType = DownloadActions.guessMimeType(request.getDestinationPath());
			}

			if (!"application/unknown".equalsIgnoreCase(mimeType)) {
				request.setMimeType(mimeType);
			}
		}

		// A request without a destination path is dropped.
		if (request.getDestinationPath() == null) {
			Log.i(tag, "destination cant be null");

			return;
		} else {
			File file = new File(request.getDestinationPath());

			if (TextUtils.isEmpty(request.getTitle())) {
				request.setTitle(file.getName());
			}
		}

		Log.i(tag, "action add request");

		// The client gets the request with a confirm callback, and nothing is stored until the
		// client calls confirm. Confirm returns -1 when the request is not hidden and the
		// destination's file URI is already downloaded; otherwise it returns what confirmAndAdd
		// returns. With no client, the request is queued after the type and title work, and the
		// same work runs again on replay.
		if (clientListener != null) {
			try {
				forwardingListener.onRequestAccepted(request,
						new DownloadAddConfirmResult.Stub() {

							@Override
							public void cancel() {
								Log.i(tag, "download cancel");
							}

							@Override
							public int confirm(DownloadRequest request) throws RemoteException {
								if (!request.isHidden()
										&& database.isUrlDownloaded(Uri.fromFile(new File(request
												.getDestinationPath())).toString())) {
									return -1;
								} else {
									return confirmAndAdd(request);
								}
							}
						});
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			pendingRequests.add(request);
			Log.i(tag, "waiting to add request later");
		}
	}

	/**
	 * Stores a confirmed request. For a hidden request it first purges deleted rows. Then any row
	 * whose local_uri matches the destination is marked deleted and cancelled in both the sink and
	 * the executor. The request is then inserted, onTaskAdded is reported with whatever id came
	 * back, and the service is made sure to run. Returns -2 when the insert returns -2, and 1 for
	 * every other id.
	 */
	public final int confirmAndAdd(DownloadRequest request) {
		if (request.isHidden()) {
			database.purgeDeleted();

			// delete exist media
			String query = "SELECT * FROM downloads WHERE local_uri=?";
			Cursor mediaCursor = database.getReadableDatabase().rawQuery(query,
					new String[] { Uri.fromFile(new File(request.getDestinationPath())).toString() });
			if (mediaCursor != null) {
				if (mediaCursor.moveToFirst()) {
					// Column 0 of the SELECT * row is taken as the id of the row to replace.
					int existMediaId = mediaCursor.getInt(0);

					database.markDeleted(new int[] { existMediaId });

					DownloadBean bean = new DownloadBean();
					bean.setId(existMediaId);
					downloadSink.requestCancel(bean);

					downloadExecutor.cancelTask(existMediaId);
				}
				mediaCursor.close();
			}
		}

		final int id = database.insertRequest(request);
		Log.i(tag, "download confirmAndOverwrite, id=" + id);

		try {
			forwardingListener.onTaskAdded(request.createdAt, id);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// Comes before the status report, so a new row at any status gets a scheduling pass even
		// while no UpdateThread is running.
		ensureServiceRunning();

		if (id > 0) {
			try {
				// Only a positive id is read back from the database and reported with its stored
				// status.
				DownloadBean bean = database.queryDownloads(new DownloadQuery().withIds(id),
					false).get(0);

				forwardingListener.onStatusChanged(bean);
			} catch (RemoteException e) {
				Log.e(tag, "add request failed", e);
			}
		} else if (id == -2) {
			return -2;
		}

		return 1;
	}

	public final void deleteDownloads(int[] downloadIds){
		Log.i(tag, "action delete");

		if (downloadIds == null) {
			return;
		}

		for (int id : downloadIds) {
			List<DownloadBean> beans = database.queryDownloads(
					new DownloadQuery().withIds(id), true);

			if (beans.size() > 0) {
				DownloadBean bean = beans.get(0);

				// The executor task is cancelled only for 193, 400 or 200. Every row that is found
				// is marked deleted in the database and on the bean, cancelled in the sink and reported. Ids
				// with no row are skipped.
				if (bean.getStatus() == 193
						|| bean.getStatus() == 400
						|| bean.getStatus() == 200) {
					downloadExecutor.cancelTask(bean.getId());
				}
				database.markDeleted(new int[] { id });
				bean.setDeleted(true);

				try{
					downloadSink.requestCancel(bean);

					forwardingListener.onStatusChanged(bean);
				}catch (RemoteException e){
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Rows are read back only when database.pauseDownloads returns true. Only rows that now show
	 * 193 are cancelled in the sink and reported; the rest are logged. A pause is not queued when
	 * there is no client.
	 */
	public final void pauseDownloads(int[] downloadIds){
		Log.i(tag, "action pause");

		if (downloadIds == null) {
			return;
		}

		if (database.pauseDownloads(downloadIds)) {
			for (DownloadBean bean : database.queryDownloads(
					new DownloadQuery().withIds(downloadIds), false)) {
				try {
					if (bean.getStatus() == 193) {
						downloadSink.requestCancel(bean);
						forwardingListener.onStatusChanged(bean);
					} else {
						Log.i(tag,
								"not paused, id=" + bean.getId() + ", status="
										+ bean.getStatus() + ", url="
										+ bean.getUri());
					}
				} catch (RemoteException e) {
					Log.e(tag, "pause download error", e);
				}
			}

		}

	}

	/**
	 * A query runs only while a client can receive its result; otherwise it waits in
	 * pendingQueries until registerListener replays it.
	 */
	public final void queryDownloads(final DownloadQuery query) {
		Log.i(tag, "action query");

		if (clientListener != null) {
			List<DownloadBean> beans = database.queryDownloads(query, false);
			try {
				forwardingListener.onQueryResult(query, beans);
			} catch (RemoteException e) {
				Log.e(tag, "on download list loaded error", e);
			}
		} else {
			pendingQueries.add(query);

			Log.i(tag, "waiting to query later");
		}
	}

	public final void renameDownload(int downloadId, String destination,boolean renameFile){
		Log.i(tag, "action rename");

		// An empty destination or id 0 makes the call do nothing, and so does an id with no row.
		if (TextUtils.isEmpty(destination) || downloadId == 0) {
			return;
		}

		List<DownloadBean> beans = database.queryDownloads(new DownloadQuery()
				.withIds(downloadId), true);
		if (beans.size() > 0) {
			DownloadBean bean = beans.get(0);

			String oldPath = bean.getLocalUri();
			String newPath = oldPath;

			if (renameFile) {
				// getLocalUri() holds the local path. The name after the last '/' is swapped,
				// so "/sdcard/a/b.mp4" with destination "c.mp4" becomes "/sdcard/a/c.mp4".
				String fileName = oldPath
						.substring(oldPath.lastIndexOf("/") + "/".length(),
								oldPath.length());

				newPath = oldPath.substring(0, oldPath.length() - fileName.length()) + destination;
			}

			// The file on disk is renamed only when the database update of title and local URI
			// reports success. With renameFile false, newPath equals oldPath, so the title changes
			// and the rename targets the same path.
			if (database.updateTitleAndLocalUri(downloadId, destination,
					newPath)) {
				new File(Uri.parse(oldPath).getPath()).renameTo(new File(Uri.parse(newPath).getPath()));
				bean.setTitle(destination);
			}
		}

	}

	public final void restartDownloads(int[] downloadIds){
		Log.i(tag, "action restart");

		if (downloadIds == null) {
			return;
		}

		if (clientListener != null) {
			for (DownloadBean bean : database.queryDownloads(new DownloadQuery()
					.withIds(downloadIds), false)) {
				restartDownloadToDb(bean);
			}
		} else {
			for (int id : downloadIds) {
				pendingRestartIds.add(id);
			}
			Log.i(tag, "waiting to restart later");
		}
	}

	/**
	 * Starts a row over from zero bytes. Only status 193 or any status of 200 and above is
	 * accepted: 400 passes and 192 is refused. An accepted row is reset in the database, its file
	 * and the numbered part files ".0" to ".3" are deleted, its bean byte counts are cleared and
	 * set to 191, and it is reported. ensureServiceRunning is called whether or not the row was
	 * accepted.
	 */
	public final void restartDownloadToDb(DownloadBean bean) {
		Log.i(tag, "restartDownloadToDB");

		if (bean.getStatus() != 193
				&& bean.getStatus() < 200) {
			Log.i(tag, "restartDownloadToDB failed, status="
					+ DownloadActions.statusName(bean.getStatus()));
		} else {
			database.resumeDownloads(new int[]{bean.getId()});

			try {
				// A file-scheme URI gives the path directly. Any other URI's path is taken
				// relative to the configured save path.
				Uri uri = Uri.parse(bean.getLocalUri());
				File file = null;
				if ("file".equals(uri.getScheme())) {
					file = new File(uri.getPath());
				} else {
					DownloadConfig config = DownloadManager.requireInstance().config;
					file = new File(config.getSavePath(), uri.getPath());
				}

				file.delete();
				// remove the part files left by earlier attempts
				for (int i = 0; i < 4; ++i) {
				File parts = new File(file.getAbsolutePath() + "." + Integer.toString(i));
				parts.delete();
				}

				bean.setTotalBytes(0);
				bean.setDownloadedBytes(0);
				bean.setStatus(191);
				// The connection type follows the current network: 2 on Wi-Fi, 1 on mobile, 0 with neither.
				if(DownloadActions.isWifiConnected()){
					bean.setConnectionType(2);
				}else if(DownloadActions.isMobileConnected()){
					bean.setConnectionType(1);
				} else {
					bean.setConnectionType(0);
				}

				forwardingListener.onStatusChanged(bean);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		ensureServiceRunning();
	}
	
	/**
	 * startService reaches onStartCommand, and with no action extras its only work is to start
	 * UpdateThread when the flag shows none running.
	 */
	public final void ensureServiceRunning() {
		if (!updateThreadStarted) {
		    Log.i(tag, "restart update thread");
			
		    startService(new Intent(DownloadService.this, DownloadService.class));
		}
	}

	/**
	 * With a client, each row found for the ids is resumed, or sent to the client for confirmation
	 * first as the comment below says. Without a client, the ids wait in pendingResumeIds.
	 */
	public final void resumeDownloads(int[] downloadIds){
		Log.i(tag, "action resume");

		if (downloadIds == null) {
			return;
		}

		if (clientListener != null) {
			for (final DownloadBean bean : database.queryDownloads(new DownloadQuery()
					.withIds(downloadIds), false)) {
				// When the connection type is not 1 and mobile data is allowed, the client must confirm
				// first. Confirming sets connection type 1 and then resumes, while cancel leaves
				// the row as it is.
				if (bean.getConnectionType() != 1
						&& DownloadActions.isMobileAllowed()) {
					try {
						forwardingListener.onBeanChanged(bean,
								new DownloadConfirmResult.Stub() {

									@Override
									public void onConfirmed() {
										database.updateConnectionType(bean.getId(),
												1);

										resumeDownloadToDb(bean);
									}

									@Override
									public void cancel() {

									}

								});
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					resumeDownloadToDb(bean);
				}
			}
		} else {
			for (int id : downloadIds) {
				pendingResumeIds.add(id);
			}
			Log.i(tag, "waiting to resume later");
		}
	}

	/**
	 * Accepts only statuses 193, 195 and 400. It calls resumeFailedDownloads in the database, sets
	 * the bean to 191 and reports it. Any other status is logged and left as it is. Both outcomes
	 * end in ensureServiceRunning.
	 */
	public final void resumeDownloadToDb(DownloadBean bean) {
		// A bean that cannot resume goes through the restart path instead, which deletes its files.
		if (!bean.isCanResume()) {
			restartDownloadToDb(bean);

			return;
		}

		Log.i(tag, "resumeDownloadToDB");

		if (bean.getStatus() != 193
				&& bean.getStatus() != 195
				&& bean.getStatus() != 400) {
			Log.i(tag, "resumeDownloadToDB failed, status="
					+ DownloadActions.statusName(bean.getStatus()));
		} else {
			database.resumeFailedDownloads(new int[] { bean.getId() });

			try {
				bean.setStatus(191);

				forwardingListener
						.onStatusChanged(bean);
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		}

		ensureServiceRunning();
	}

	// service
	public final IDownloadHandler.Stub binder = new IDownloadHandler.Stub() {

		@Override
		public void startDownload(DownloadRequest request) {
			// Each binder call goes through a static dispatch method to the service method for the
			// same action.
			dispatchAdd(DownloadService.this, request);
		}

		@Override
		public void pauseTasks(int[] downloadIds) {
			dispatchPause(DownloadService.this, downloadIds);
		}

		@Override
		public void resumeTasks(int[] downloadIds) {
			dispatchResume(DownloadService.this, downloadIds);
		}

		@Override
		public void renameTask(int downloadId, String destination, boolean renameFile) {
			dispatchRename(DownloadService.this, downloadId, destination, renameFile);
		}

		@Override
		public void deleteTasks(int[] downloadIds) {
			dispatchDelete(DownloadService.this, downloadIds);
		}

		@Override
		public void restartTasks(int[] downloadIds) {
			dispatchRestart(DownloadService.this, downloadIds);
		}

		@Override
		public void queryDownloads(DownloadQuery query) {
			dispatchQuery(DownloadService.this, query);
		}

		// clientListener is set before the replay, so replayed calls find a client and do not
		// queue again. Pending work replays in a fixed order: adds, then resumes, then restarts,
		// then queries. Each list is cleared after its loop.
		@Override
		public void registerListener(IDownloadListener listener) {
			Log.i(tag, "addGlobalDownloadListener");

			clientListener = listener;

			// start pending
			if (pendingRequests.size() > 0) {
				Iterator<DownloadRequest> requests = pendingRequests.iterator();

				while (requests.hasNext()) {
					DownloadRequest request = requests.next();

					startDownload(request);
				}

				pendingRequests.clear();
			}

			if (pendingResumeIds.size() > 0) {
				Iterator<Integer> iterator = pendingResumeIds
						.iterator();

				while (iterator.hasNext()) {
					int id = iterator.next();

					resumeTasks(new int[] { id });
				}

				pendingResumeIds.clear();
			}

			if (pendingRestartIds.size() > 0) {

				Iterator<Integer> iterator = pendingRestartIds
						.iterator();

				while (iterator.hasNext()) {
					int id = iterator.next();

					restartTasks(new int[] { id });
				}

				pendingRestartIds.clear();
			}

			if (pendingQueries.size() > 0) {
				Iterator<DownloadQuery> queries = pendingQueries.iterator();

				while (queries.hasNext()) {
					DownloadQuery query = queries.next();

					dispatchQuery(DownloadService.this, query);
				}

				pendingQueries.clear();
			}
		}

		@Override
		public void unregisterListener(IDownloadListener listener) {
			// Clears the client no matter which listener is passed in.
			clientListener = null;
		}

		@Override
		public void updateConfig(DownloadConfig newConfig) {
			// UpdateThread reads threadCount on every pass, so a new count applies from the next
			// pass.
			DownloadManager.requireInstance().config = newConfig;

			Log.i(tag, "update config");
		}

		@Override
		public void updateTask(DownloadBean task) throws RemoteException {
			database.updateLocalUri(task);
		}
	};

	/**
	 * Static entry points that route each action to the matching instance method. The binder calls
	 * these, and so does MimeTypeThread after it has found a type.
	 */
	public static void dispatchQuery(DownloadService service, DownloadQuery query) {
		service.queryDownloads(query);
	}

	public static void dispatchAdd(DownloadService service, DownloadRequest request) {
		service.addRequest(request);
	}

	public static void dispatchPause(DownloadService service, int[] downloadIds){

		service.pauseDownloads(downloadIds);
	}

	public static void dispatchResume(DownloadService service, int[] downloadIds){
		service.resumeDownloads(downloadIds);
	}

	public static void dispatchRestart(DownloadService service, int[] downloadIds){
		service.restartDownloads(downloadIds);
	}

	public static void dispatchDelete(DownloadService service, int[] downloadIds){
		service.deleteDownloads(downloadIds);
	}

	public static void dispatchRename(DownloadService service, int downloadId, String destination,boolean renameFile){
		service.renameDownload(downloadId, destination, renameFile);
	}

	@Override
	public IDownloadListener getForwardingListener() {

		return forwardingListener;
	}

	@Override
	public DownloadDbHelper getDatabase() {

		return database;
	}

	@Override
	public boolean isOnScreen() {

		return screenOn;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(tag, "onBind");

		// The bind intent goes through onStartCommand, so a config or action in its extras is
		// applied and UpdateThread is started before the binder is returned.
		onStartCommand(intent, 0, 0);

		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Log.i(tag, "onCreate");

		// The database helper must exist before the executor, which is built with it. The holder
		// thread and the receiver come last.
		database = new DownloadDbHelper(this);

		downloadExecutor = new DownloadExecutor(this, database);
		downloadSink = DownloadThreadManager.getInstance(this);

		new HolderThread().start();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		registerReceiver(screenReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.i(tag, "onDestroy");

		unregisterReceiver(screenReceiver);

		System.exit(0);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(tag, "onStartCommand");

		try {
			Bundle bundle = intent.getExtras();

			// The config extra is applied before the action so the action sees the new config. A
			// DownloadManager already initialized keeps its listeners and takes the config, as
			// updateConfig does; otherwise one is initialized with it.
			if (bundle != null
					&& bundle.containsKey("download_config") && DownloadManager.isInitialized()) {
				DownloadManager.requireInstance().config = bundle.getParcelable("download_config");
			} else if (bundle != null
					&& bundle.containsKey("download_config")) {
				DownloadManager.initialize(DownloadService.this,
						bundle.getParcelable("download_config"));
			}

			// action
			if (bundle != null
					&& bundle.containsKey("action")) {
				// Action codes map to the methods as 1 add, 2 pause, 3 resume, 4 restart, 5 delete
				// and 6 query, with ids read from "download_ids". Any other value runs nothing.
				switch (bundle.getInt("action")) {

					case 1:
						addRequest(bundle
								.getParcelable("download_request"));
						break;
					case 2:
						pauseDownloads(bundle
								.getIntArray("download_ids"));
						break;
					case 3:
						resumeDownloads(bundle
								.getIntArray("download_ids"));
						break;
					case 4:
						restartDownloads(bundle
								.getIntArray("download_ids"));
						break;
					case 5:
						deleteDownloads(bundle
								.getIntArray("download_ids"));
						break;
					case 6:
						queryDownloads(bundle
								.getParcelable("download_query"));
						break;
				}

			}

			// if need restart
			if (!updateThreadStarted) {
				updateThreadStarted = true;
				new UpdateThread().start();
			}
		} catch (Exception e) {
			Log.e(tag, "onStartCommand", e);
		}

		return START_NOT_STICKY;
	}

	/**
	 * Finds a MIME type, and a content disposition where it can, for a request whose type could
	 * not be guessed. Probes run one at a time because each holds the MimeTypeThread class lock.
	 */
	public class MimeTypeThread extends Thread {
		public final DownloadRequest request;

		public MimeTypeThread(DownloadRequest request) {
			this.request = request;

			setName("DownloadService_MimeTypeThread");
		}

		@Override
		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

			synchronized (MimeTypeThread.class) {
				String mimeType = null;
				String contentDisposition = null;

				// A non-data URL is fetched with 5-second connect and read timeouts. HTTPS
				// connections are configured first, and cookies are sent on Lollipop and later. On
				// HTTP 200 the Content-Type is cut at ';', so "text/html; charset=utf-8" gives
				// "text/html". Any other response or failure leaves both values null.
				if (!request.getUrl().startsWith("data")) {
					HttpURLConnection conn = null;
					try {
						URL url = new URL(request.getUrl());
						conn = (HttpURLConnection) url.openConnection();

						if ("https".equals(url.getProtocol())) {
							HttpsURLConnection https = (HttpsURLConnection) conn;

							DownloadActions.configureHttps(https);
						}

						conn.setConnectTimeout(5000);
						conn.setReadTimeout(5000);

						// send the request's cookies along
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
								&& !TextUtils.isEmpty(request.getCookies())) {
							conn.addRequestProperty("Cookie", request.getCookies());
						}

						conn.setRequestProperty("User-Agent", DownloadActions.defaultUserAgent());

						conn.connect();

						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							mimeType = conn.getHeaderField("Content-Type");

							if (mimeType != null) {
								int index = mimeType.indexOf(';');
								if (index != -1) {
									mimeType = mimeType.substring(0, index);
								}
							}

							contentDisposition = conn.getHeaderField("Content-Disposition");
						}
					} catch (Exception e) {
						Log.e(tag, "add request error", e);
					} finally {
						if (conn != null) {
							conn.disconnect();
						}
					}
				} else {
					String data = request.getUrl();

					// For a data URL the type lies between the first ':' and the first ';' or ','
					// that comes before the data. For example, "data:image/png;base64,..."
					// gives "image/png" and "data:text/plain,hi" gives "text/plain".
					int semicolon = data.indexOf(";");
					int comma = data.indexOf(",");
					mimeType = data.substring(data.indexOf(":") + 1, semicolon != -1 && semicolon < comma ? semicolon : comma);

					if (mimeType == null) {
						Log.i(tag, "unknown data type");

						return;
					}

					mimeType = mimeType.trim();
				}

				// A generic probed type gives way to a guess from the URL, just as addRequest does
				// for a supplied type.
				if ("text/plain".equalsIgnoreCase(mimeType)
						|| "application/octet-stream".equalsIgnoreCase(mimeType)
						|| "application/x-download".equalsIgnoreCase(mimeType)) {
					mimeType = DownloadActions.guessMimeType(request.getUrl());
				}

				String fileName = DownloadActions.guessFileName(request.getUrl(), contentDisposition,
						mimeType);
				String defaultTitle = DownloadActions.titleFromFileName(fileName);

				// The shown title is always replaced by one taken from the guessed file name.
				request.setTitle(defaultTitle);

				// A probe that learned no type falls back to the destination's name, so addRequest
				// does not probe again.
				if (TextUtils.isEmpty(mimeType) || "application/unknown".equals(mimeType)) {
					mimeType = DownloadActions.guessMimeType(request.getDestinationPath());
				}

				request.setMimeType(mimeType);

				// The request re-enters addRequest from this background thread, now with a type
				// set, so it follows the normal confirm or queue path.
				dispatchAdd(DownloadService.this, request);

				return;
			}
		}

	}

}
