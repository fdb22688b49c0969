/*
 * Binder protocol that carries download commands to DownloadService. Proxy writes each call into a
 * Parcel under a transaction code, and Stub.onTransact reads it back in the same order before
 * running the matching method on the service's side. Every call waits for the reply and returns
 * nothing; the reply carries only a possible exception, which Proxy rethrows. Argument order and
 * the null flags written by writeParcelable must match the reads in onTransact exactly, or the
 * service misreads the data.
 */
package com.tool.downloader;

/**
 * Binder interface of DownloadService, which runs in its own process. DownloadManager calls it
 * through a Proxy; in the same process asInterface hands back the Stub itself.
 */
public interface IDownloadHandler extends android.os.IInterface {
    /**
     * Service side: a subclass implements the methods, and each incoming remote call runs through
     * onTransact on a binder thread.
     */
    abstract class Stub extends android.os.Binder implements com.tool.downloader.IDownloadHandler {
        /**
         * Proxy writes this token first and enforceInterface checks it, so both ends must use the
         * same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.tool.downloader.IDownloadHandler";
        /**
         * Codes follow declaration order, and both ends must agree on them.
         */
        static final int TRANSACTION_startDownload = (android.os.IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_pauseTasks = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_resumeTasks = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_renameTask = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_deleteTasks = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_restartTasks = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_queryDownloads = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_registerListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_unregisterListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_updateConfig = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_updateTask = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);

        /**
         * attachInterface lets queryLocalInterface find this object within its own process, so
         * asInterface can skip the Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A local Stub is returned as it is, so calls stay plain method
         * calls. A remote binder is wrapped in a Proxy.
         */
        public static com.tool.downloader.IDownloadHandler asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.tool.downloader.IDownloadHandler))) {
                return ((com.tool.downloader.IDownloadHandler)iin);
            }
            return new com.tool.downloader.IDownloadHandler.Stub.Proxy(obj);
        }

        @Override public android.os.IBinder asBinder() {
            return this;
        }

        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // INTERFACE_TRANSACTION asks for the descriptor and is answered before the token
            // check, since it carries no token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            // Codes outside the declared range go to Binder's own handling, which returns false
            // for codes it does not know.
            if (code < TRANSACTION_startDownload || code > TRANSACTION_updateTask) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the token differs, so a parcel meant for another
            // interface is rejected before any argument is read.
            data.enforceInterface(descriptor);
            switch (code) {
                case TRANSACTION_startDownload:
                    // A leading int flags presence, as DownloadAddConfirmResult does.
                    this.startDownload((0 != data.readInt()) ? com.tool.downloader.DownloadRequest.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_pauseTasks:
                    // createIntArray reads a length and then the elements; the length -1 that a
                    // null array is written as gives null.
                    this.pauseTasks(data.createIntArray());
                    break;
                case TRANSACTION_resumeTasks:
                    this.resumeTasks(data.createIntArray());
                    break;
                case TRANSACTION_renameTask:
                    // Reads the id, the name and then an int for the boolean, in the order Proxy's
                    // renameTask writes them.
                    this.renameTask(data.readInt(), data.readString(), 0 != data.readInt());
                    break;
                case TRANSACTION_deleteTasks:
                    this.deleteTasks(data.createIntArray());
                    break;
                case TRANSACTION_restartTasks:
                    this.restartTasks(data.createIntArray());
                    break;
                case TRANSACTION_queryDownloads:
                    // Same null flag as in startDownload: 0 gives a null query.
                    this.queryDownloads((0 != data.readInt()) ? com.tool.downloader.DownloadQuery.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_registerListener:
                    // The listener binder is wrapped, so calls back to the app go through
                    // IDownloadListener's Proxy, or directly within one process.
                    this.registerListener(com.tool.downloader.IDownloadListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_unregisterListener:
                    this.unregisterListener(com.tool.downloader.IDownloadListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_updateConfig:
                    this.updateConfig((0 != data.readInt()) ? com.tool.downloader.DownloadConfig.CREATOR.createFromParcel(data) : null);
                    break;
                // default handles updateTask, the only code left after the range check above.
                default:
                    this.updateTask((0 != data.readInt()) ? com.tool.downloader.DownloadBean.CREATOR.createFromParcel(data) : null);
                    break;
            }
            // Marks success; an exception thrown by a method above leaves onTransact, and Binder
            // writes it into the reply for readException.
            reply.writeNoException();
            return true;
        }

        /**
         * Client side: each method writes the token and its arguments, then blocks in call until
         * the service has run the method.
         */
        public static class Proxy implements com.tool.downloader.IDownloadHandler {
            /**
             * The service's binder; every transaction goes through it.
             */
            public android.os.IBinder remote;
            public Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override public android.os.IBinder asBinder() {
                return remote;
            }

            /**
             * Writes the interface token, lets the caller write the arguments, then transacts and
             * rethrows any exception the remote side wrote.
             */
            public android.os.Parcel obtain() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                _data.writeInterfaceToken(DESCRIPTOR);
                return _data;
            }

            /**
             * Flags 0 makes the call two-way, so transact waits for the reply. readException
             * throws what the service wrote. Both parcels are recycled even when it throws, so
             * neither may be used after call.
             */
            public void call(int code, android.os.Parcel _data) throws android.os.RemoteException {
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    remote.transact(code, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes 1 and then the object's fields, or only 0 for null; onTransact reads that int
             * to decide whether to call CREATOR.
             */
            public void writeParcelable(android.os.Parcel _data, android.os.Parcelable value) {
                if (value != null) {
                    _data.writeInt(1);
                    value.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
            }

            @Override public void startDownload(com.tool.downloader.DownloadRequest request) throws android.os.RemoteException {
                android.os.Parcel _data = obtain();
                writeParcelable(_data, request);
                call(Stub.TRANSACTION_startDownload, _data);
            }

            @Override public void pauseTasks(int[] downloadIds) throws android.os.RemoteException {
                android.os.Parcel _data = obtain();
                // writeIntArray writes -1 for null, so a null array reaches the service as null.
                _data.writeIntArray(downloadIds);
                call(Stub.TRANSACTION_pauseTasks, _data);
            }

            @Override public void resumeTasks(int[] downloadIds) throws android.os.RemoteException {
                android.os.Parcel _data = obtain();
                _data.writeIntArray(downloadIds);
                call(Stub.TRANSACTION_resumeTasks, _data);
            }

            @Override public void renameTask(int downloadId, java.lang.String destination, boolean renameFile) throws android.os.RemoteException {
                android.os.Parcel _data = obtain();
                _data.writeInt(downloadId);
                _data.writeString(destination);
                // Booleans travel as the int 1 or 0.
                _data.writeInt(renameFile ? 1 : 0);
                call(Stub.TRANSACTION_renameTask, _data);
            }

            @Override public void deleteTasks(int[] downloadIds) throws android.os.RemoteException {
                android.os.Parcel _data = obtain();
                _data.writeIntArray(downloadIds);
                call(Stub.TRANSACTION_deleteTasks, _data);
            }

            @Override public void restartTasks(int[] downloadIds) throws android.os.RemoteException {
                android.os.Parcel _data = obtain();
                _data.writeIntArray(downloadIds);
                call(Stub.TRANSACTION_restartTasks, _data);
            }

            @Override public void queryDownloads(com.tool.downloader.DownloadQuery query) throws android.os.RemoteException {
                android.os.Parcel _data = obtain();
                writeParcelable(_data, query);
                call(Stub.TRANSACTION_queryDownloads, _data);
            }

            @Override public void registerListener(com.tool.downloader.IDownloadListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = obtain();
                // A null listener is sent as a null binder, and asInterface on the service's side
                // then gives null.
                _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                call(Stub.TRANSACTION_registerListener, _data);
            }

            @Override public void unregisterListener(com.tool.downloader.IDownloadListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = obtain();
                _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                call(Stub.TRANSACTION_unregisterListener, _data);
            }

            @Override public void updateConfig(com.tool.downloader.DownloadConfig config) throws android.os.RemoteException {
                android.os.Parcel _data = obtain();
                writeParcelable(_data, config);
                call(Stub.TRANSACTION_updateConfig, _data);
            }

            /**
             * Across processes the service works on a copy read from the parcel; in the same
             * process asInterface hands back the Stub, which receives the caller's own object.
             */
            @Override public void updateTask(com.tool.downloader.DownloadBean task) throws android.os.RemoteException {
                android.os.Parcel _data = obtain();
                writeParcelable(_data, task);
                call(Stub.TRANSACTION_updateTask, _data);
            }
        }
    }
    /**
     * A null request is sent with flag 0 and arrives as null.
     */
    public void startDownload(com.tool.downloader.DownloadRequest request) throws android.os.RemoteException;
    /**
     * The id-array calls pass the listed download ids as they are; a null array stays null and an
     * empty one stays empty.
     */
    public void pauseTasks(int[] downloadIds) throws android.os.RemoteException;
    public void resumeTasks(int[] downloadIds) throws android.os.RemoteException;
    public void renameTask(int downloadId, java.lang.String destination, boolean renameFile) throws android.os.RemoteException;
    public void deleteTasks(int[] downloadIds) throws android.os.RemoteException;
    /**
     * Restarts the tasks from the beginning (DownloadManager.restart).
     */
    public void restartTasks(int[] downloadIds) throws android.os.RemoteException;
    public void queryDownloads(com.tool.downloader.DownloadQuery query) throws android.os.RemoteException;
    /**
     * The calls here return nothing, so results such as those of queryDownloads reach the app
     * through registered listeners.
     */
    public void registerListener(com.tool.downloader.IDownloadListener listener) throws android.os.RemoteException;
    public void unregisterListener(com.tool.downloader.IDownloadListener listener) throws android.os.RemoteException;
    public void updateConfig(com.tool.downloader.DownloadConfig config) throws android.os.RemoteException;
    public void updateTask(com.tool.downloader.DownloadBean task) throws android.os.RemoteException;
}
