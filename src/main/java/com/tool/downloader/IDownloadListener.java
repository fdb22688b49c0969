/*
 * Carries download-service callbacks across processes through Binder. A caller holds a Proxy,
 * which flattens each call into a Parcel and sends it with a transaction code. The receiving side
 * subclasses Stub, whose onTransact reads the Parcel back in the same order and calls the matching
 * interface method. Both sides must write and read every argument in the same order, and both must
 * use the same codes and descriptor. Nullable parcelables travel behind an int presence flag, and
 * callback objects travel as binders.
 */
package com.tool.downloader;

/**
 * Binder callback from DownloadService back to DownloadManager, registered with
 * IDownloadHandler.registerListener. Calls made through a Proxy cross from the download process.
 */
public interface IDownloadListener extends android.os.IInterface {
    /**
     * The receiving side: a subclass implements the interface methods, and onTransact turns
     * incoming Parcels into calls on them.
     */
    abstract class Stub extends android.os.Binder implements com.tool.downloader.IDownloadListener {
        private static final java.lang.String DESCRIPTOR = "com.tool.downloader.IDownloadListener";
        /**
         * Codes follow declaration order, and both ends must agree on them.
         */
        static final int TRANSACTION_onQueryResult = (android.os.IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_onBeanChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onTaskAdded = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onRequestAccepted = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onProgressChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onStatusChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onIdle = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);

        /**
         * Registering this object under DESCRIPTOR is what lets queryLocalInterface find it when
         * the caller is in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process this returns the Stub itself, so calls are direct and no Parcel is
         * made. Across processes it wraps the binder in a Proxy. A null binder gives null.
         */
        public static com.tool.downloader.IDownloadListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.tool.downloader.IDownloadListener))) {
                return ((com.tool.downloader.IDownloadListener)iin);
            }
            return new com.tool.downloader.IDownloadListener.Stub.Proxy(obj);
        }

        @Override public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Runs on a Binder thread of the receiving process, so each interface method is called off
         * the main thread here.
         */
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // Lets the other side ask which interface this binder speaks; the descriptor is sent
            // back with no token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            // Codes outside the declared range go to Binder's own handling. Because of this check,
            // the default case below can only be TRANSACTION_onIdle.
            if (code < TRANSACTION_onQueryResult || code > TRANSACTION_onIdle) {
                return super.onTransact(code, data, reply, flags);
            }
            // Checks that the token written by writeInterfaceToken matches DESCRIPTOR, so a Parcel
            // meant for another interface is rejected.
            data.enforceInterface(descriptor);
            switch (code) {
                case TRANSACTION_onQueryResult: {
                    // Reads the presence flag first: 0 means null, and any other value means a
                    // DownloadQuery follows.
                    com.tool.downloader.DownloadQuery _arg0 = (0 != data.readInt()) ? com.tool.downloader.DownloadQuery.CREATOR.createFromParcel(data) : null;
                    // The list is read after the query because Proxy.onQueryResult writes it after
                    // the query.
                    this.onQueryResult(_arg0, data.createTypedArrayList(com.tool.downloader.DownloadBean.CREATOR));
                    break;
                }
                case TRANSACTION_onBeanChanged: {
                    com.tool.downloader.DownloadBean _arg0 = (0 != data.readInt()) ? com.tool.downloader.DownloadBean.CREATOR.createFromParcel(data) : null;
                    // The sender's result object arrives as a binder; a null binder makes
                    // asInterface give null.
                    this.onBeanChanged(_arg0, com.tool.downloader.DownloadConfirmResult.Stub.asInterface(data.readStrongBinder()));
                    break;
                }
                case TRANSACTION_onTaskAdded:
                    this.onTaskAdded(data.readLong(), data.readInt());
                    break;
                case TRANSACTION_onRequestAccepted: {
                    com.tool.downloader.DownloadRequest _arg0 = (0 != data.readInt()) ? com.tool.downloader.DownloadRequest.CREATOR.createFromParcel(data) : null;
                    this.onRequestAccepted(_arg0, com.tool.downloader.DownloadAddConfirmResult.Stub.asInterface(data.readStrongBinder()));
                    break;
                }
                case TRANSACTION_onProgressChanged:
                    this.onProgressChanged((0 != data.readInt()) ? com.tool.downloader.DownloadBean.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_onStatusChanged:
                    this.onStatusChanged((0 != data.readInt()) ? com.tool.downloader.DownloadBean.CREATOR.createFromParcel(data) : null);
                    break;
                // Reached only by TRANSACTION_onIdle, which carries no arguments.
                default:
                    this.onIdle();
                    break;
            }
            // Tells the Proxy's readException that the call succeeded.
            reply.writeNoException();
            return true;
        }

        /**
         * The calling side: each method packs its arguments and blocks in call() until the
         * receiver's onTransact returns.
         */
        public static class Proxy implements com.tool.downloader.IDownloadListener {
            public android.os.IBinder remote;
            public Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override public android.os.IBinder asBinder() {
                return remote;
            }

            /**
             * Writes the interface token and, when given, a parcelable behind its presence flag.
             */
            public android.os.Parcel obtain(android.os.Parcelable value) {
                // The returned Parcel belongs to the caller until it is handed to call(), which
                // recycles it.
                android.os.Parcel _data = android.os.Parcel.obtain();
                _data.writeInterfaceToken(DESCRIPTOR);
                if (value != null) {
                    _data.writeInt(1);
                    value.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                return _data;
            }

            public void call(int code, android.os.Parcel _data) throws android.os.RemoteException {
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // Flags 0 makes this a two-way call: the thread waits for the reply.
                    remote.transact(code, _data, _reply, 0);
                    // If the remote method threw an exception that Parcel can carry, it is thrown
                    // again here.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool even if transact fails, so neither may be
                    // used after call() returns.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void onQueryResult(com.tool.downloader.DownloadQuery query, java.util.List<com.tool.downloader.DownloadBean> beans) throws android.os.RemoteException {
                android.os.Parcel _data = obtain(query);
                _data.writeTypedList(beans);
                call(Stub.TRANSACTION_onQueryResult, _data);
            }

            @Override public void onBeanChanged(com.tool.downloader.DownloadBean bean, com.tool.downloader.DownloadConfirmResult result) throws android.os.RemoteException {
                android.os.Parcel _data = obtain(bean);
                _data.writeStrongBinder(result != null ? result.asBinder() : null);
                call(Stub.TRANSACTION_onBeanChanged, _data);
            }

            /**
             * The long is written before the int, matching onTransact, which reads them with
             * readLong and then readInt.
             */
            @Override public void onTaskAdded(long requestCreatedAt, int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                _data.writeInterfaceToken(DESCRIPTOR);
                _data.writeLong(requestCreatedAt);
                _data.writeInt(id);
                call(Stub.TRANSACTION_onTaskAdded, _data);
            }

            @Override public void onRequestAccepted(com.tool.downloader.DownloadRequest request, com.tool.downloader.DownloadAddConfirmResult result) throws android.os.RemoteException {
                android.os.Parcel _data = obtain(request);
                _data.writeStrongBinder(result != null ? result.asBinder() : null);
                call(Stub.TRANSACTION_onRequestAccepted, _data);
            }

            @Override public void onProgressChanged(com.tool.downloader.DownloadBean bean) throws android.os.RemoteException {
                call(Stub.TRANSACTION_onProgressChanged, obtain(bean));
            }

            @Override public void onStatusChanged(com.tool.downloader.DownloadBean bean) throws android.os.RemoteException {
                call(Stub.TRANSACTION_onStatusChanged, obtain(bean));
            }

            /**
             * Only the token is sent, with no arguments.
             */
            @Override public void onIdle() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                _data.writeInterfaceToken(DESCRIPTOR);
                call(Stub.TRANSACTION_onIdle, _data);
            }
        }
    }
    public void onQueryResult(com.tool.downloader.DownloadQuery query, java.util.List<com.tool.downloader.DownloadBean> beans) throws android.os.RemoteException;
    /**
     * The result binder lets the receiver answer back to the sender of this change.
     */
    public void onBeanChanged(com.tool.downloader.DownloadBean bean, com.tool.downloader.DownloadConfirmResult result) throws android.os.RemoteException;
    /**
     * The task id the service gave the request created at requestCreatedAt (0 or less: none).
     */
    public void onTaskAdded(long requestCreatedAt, int id) throws android.os.RemoteException;
    public void onRequestAccepted(com.tool.downloader.DownloadRequest request, com.tool.downloader.DownloadAddConfirmResult result) throws android.os.RemoteException;
    public void onProgressChanged(com.tool.downloader.DownloadBean bean) throws android.os.RemoteException;
    public void onStatusChanged(com.tool.downloader.DownloadBean bean) throws android.os.RemoteException;
    public void onIdle() throws android.os.RemoteException;
}
