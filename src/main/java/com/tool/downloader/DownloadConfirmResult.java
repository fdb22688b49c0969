/*
 * Declares a Binder callback interface with two argument-free calls, onConfirmed and cancel,
 * together with the Stub that receives them and the Proxy that sends them. Stub.asInterface hands
 * back the local Stub when one is registered in this process and wraps the binder in a Proxy
 * otherwise. Each Proxy call writes the interface token, transacts with its code and waits, while
 * onTransact checks the token, runs the implementation and writes an empty success reply. A
 * transaction that returns false is redirected to Proxy.sDefaultImpl when that is set.
 */
package com.tool.downloader;

public interface DownloadConfirmResult extends android.os.IInterface {
    abstract class Stub extends android.os.Binder implements com.tool.downloader.DownloadConfirmResult {
        /**
         * Token that each Proxy call writes first and that enforceInterface compares in
         * onTransact; sender and receiver need the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.tool.downloader.IDownloadConfirmResult";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Attaching under DESCRIPTOR lets asInterface get this object back from
            // queryLocalInterface in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.tool.downloader.IDownloadConfirmResult interface,
         * generating a proxy if needed.
         */
        public static com.tool.downloader.DownloadConfirmResult asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process, the Stub itself is returned and calls skip parceling. Otherwise
            // a Proxy wraps the binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.tool.downloader.DownloadConfirmResult))) {
                return ((com.tool.downloader.DownloadConfirmResult)iin);
            }
            return new com.tool.downloader.DownloadConfirmResult.Stub.Proxy(obj);
        }

        public static com.tool.downloader.DownloadConfirmResult getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * These codes have the same values as those of DownloadAddConfirmResult; the descriptor
         * check made before either call runs is what keeps the two interfaces apart.
         */
        static final int TRANSACTION_onConfirmed = (android.os.IBinder.FIRST_CALL_TRANSACTION);

        static final int TRANSACTION_cancel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        @Override public android.os.IBinder asBinder() {
            return this;
        }

        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onConfirmed:
                {
                    data.enforceInterface(descriptor);
                    // Neither call carries data, so after the token check only the implementation
                    // runs and the no-exception marker is written back.
                    this.onConfirmed();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancel:
                {
                    data.enforceInterface(descriptor);
                    this.cancel();
                    reply.writeNoException();
                    return true;
                }
                default:
                {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client side: wraps the remote binder and turns each call into a two-way transaction that
         * blocks until the reply arrives.
         */
        public static class Proxy implements com.tool.downloader.DownloadConfirmResult {
            public android.os.IBinder remote;
            public Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override public android.os.IBinder asBinder() {
                return remote;
            }

            @Override public void onConfirmed() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A false status with a default implementation set passes the call to that
                    // object; the finally block still recycles both parcels.
                    boolean _status = remote.transact(Stub.TRANSACTION_onConfirmed, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onConfirmed();
                        return;
                    }
                    // Rethrows any exception reported by the implementation.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void cancel() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = remote.transact(Stub.TRANSACTION_cancel, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().cancel();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Static, so one fallback is shared by every Proxy of this interface, and it is null
             * until assigned.
             */
            public static com.tool.downloader.DownloadConfirmResult sDefaultImpl;
        }
    }
    public void onConfirmed() throws android.os.RemoteException;
    public void cancel() throws android.os.RemoteException;
}
