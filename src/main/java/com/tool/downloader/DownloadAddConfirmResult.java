/*
 * Declares a Binder interface with two calls, confirm, taking a DownloadRequest and returning an
 * int, and cancel, plus the Stub that receives them and the Proxy that sends them.
 * Stub.asInterface returns the local Stub when one is registered in the same process and a Proxy
 * around the binder otherwise. A Proxy call writes the interface token and any arguments into a
 * Parcel and transacts with the call's code; onTransact checks the token, unpacks the arguments,
 * runs the implementation and writes the reply. When transact returns false and Proxy.sDefaultImpl
 * is set, the call goes to that object instead.
 */
package com.tool.downloader;

/**
 * Binder interface through which a pending download request is confirmed or cancelled.
 */
public interface DownloadAddConfirmResult extends android.os.IInterface {
    /**
     * Service side: subclass it and implement confirm and cancel. onTransact unpacks calls made
     * through a Proxy from another process.
     */
    abstract class Stub extends android.os.Binder implements com.tool.downloader.DownloadAddConfirmResult {
        /**
         * Interface token that every Proxy call writes first and that enforceInterface checks in
         * onTransact, so both processes must be built with the identical string.
         */
        private static final java.lang.String DESCRIPTOR = "com.tool.downloader.IDownloadAddConfirmResult";
        /**
         * Call codes count up from FIRST_CALL_TRANSACTION, confirm first and cancel next; Proxy
         * and onTransact must use the same numbers or a call lands on the wrong method.
         */
        static final int TRANSACTION_confirm = (android.os.IBinder.FIRST_CALL_TRANSACTION);

        static final int TRANSACTION_cancel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets asInterface find it through
            // queryLocalInterface when caller and implementation share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.tool.downloader.IDownloadAddConfirmResult interface,
         * generating a proxy if needed.
         */
        public static com.tool.downloader.DownloadAddConfirmResult asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process, queryLocalInterface returns the Stub itself and calls skip
            // parceling. Otherwise a Proxy wraps the binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.tool.downloader.DownloadAddConfirmResult))) {
                return ((com.tool.downloader.DownloadAddConfirmResult)iin);
            }
            return new com.tool.downloader.DownloadAddConfirmResult.Stub.Proxy(obj);
        }

        /**
         * Fallback used by the Proxy methods when transact returns false; it is null unless
         * Proxy.sDefaultImpl has been assigned.
         */
        public static com.tool.downloader.DownloadAddConfirmResult getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Runs on the receiving side for each incoming call: the code selects the branch,
         * returning true marks the call as handled, and unknown codes go to Binder.onTransact.
         */
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_confirm:
                {
                    // Throws when the caller's token does not match DESCRIPTOR, so the call is
                    // rejected before any argument is read.
                    data.enforceInterface(descriptor);
                    com.tool.downloader.DownloadRequest _arg0;
                    // A leading int flags presence: 0 means a null request, matching what
                    // Proxy.confirm writes.
                    if ((0 != data.readInt())) {
                        _arg0 = com.tool.downloader.DownloadRequest.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg0 = null;
                    }
                    int _result = this.confirm(_arg0);
                    // The no-exception marker has to come before the result, since Proxy.confirm
                    // calls readException and then readInt in that order.
                    reply.writeNoException();
                    reply.writeInt(_result);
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

        public static class Proxy implements com.tool.downloader.DownloadAddConfirmResult {
            public android.os.IBinder remote;
            public Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override public android.os.IBinder asBinder() {
                return remote;
            }

            @Override public int confirm(com.tool.downloader.DownloadRequest request) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // For example, a null request sends the token and then 0, and onTransact
                    // passes null to confirm; a non-null one sends 1 followed by the request's own
                    // fields.
                    if ((request != null)) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes the call two-way. A false status with a default implementation
                    // set hands the whole call to that object instead of reading the reply; the
                    // finally block still recycles both parcels.
                    boolean _status = remote.transact(Stub.TRANSACTION_confirm, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().confirm(request);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public void cancel() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same sequence as confirm, without arguments or result; the reply is read
                    // only to surface a remote exception.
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

            public static com.tool.downloader.DownloadAddConfirmResult sDefaultImpl;
        }
    }
    public int confirm(com.tool.downloader.DownloadRequest request) throws android.os.RemoteException;
    public void cancel() throws android.os.RemoteException;
}
