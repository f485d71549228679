/*
 * Defines a Binder callback contract through which one process pushes events to a listener in
 * another process or the same one. The events include connection state, status objects, playback
 * lists and positions, key codes, file names, GPS lists and locations. The sender wraps an IBinder
 * in Proxy, whose methods each write the descriptor token and their arguments into a Parcel and
 * fire a one-way transaction. The receiver extends Stub, whose onTransact checks the token,
 * rebuilds the arguments in the same order and calls the matching abstract method. asInterface
 * chooses between the local Stub object and a new Proxy, so the numeric code and field order of
 * each method must agree on both sides.
 */
package com.zallalor.cs;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zallalor.bean.DvrProp;
import com.zallalor.bean.DvrStatus;
import com.zallalor.bean.GpsInfo;
import com.zallalor.bean.PlayItem;

import java.util.List;

public interface ICoreServiceCallback extends IInterface {
    /**
     * Base class for the receiving side. Attaching itself under DESCRIPTOR in the constructor lets
     * asInterface hand back this very object when caller and implementation share a process, so
     * such calls skip parceling entirely.
     */
    public static abstract class Stub extends Binder implements ICoreServiceCallback {
        /**
         * Every proxy call writes this string as the interface token, and enforceInterface checks
         * it before each dispatch, so both peers must use the identical string or every call is
         * rejected.
         */
        private static final String DESCRIPTOR = "com.zallalor.cs.ICoreServiceCallback";
        /**
         * The proxy passes these codes as literal numbers, so renumbering a constant without also
         * editing the matching transact call and switch case would deliver a parcel to the wrong
         * method.
         */
        static final int TRANSACTION_onAny = 12;
        static final int TRANSACTION_onConnected = 1;
        static final int TRANSACTION_onDisConnected = 2;
        static final int TRANSACTION_onDvrKey = 11;
        static final int TRANSACTION_onDvrStatus = 5;
        static final int TRANSACTION_onFormatTFComplete = 7;
        static final int TRANSACTION_onFormatTFIng = 6;
        static final int TRANSACTION_onFwVersion = 4;
        static final int TRANSACTION_onHomeBack = 10;
        static final int TRANSACTION_onIsAvailable = 3;
        static final int TRANSACTION_onLoadPlayBack = 8;
        static final int TRANSACTION_onLocation = 18;
        static final int TRANSACTION_onPathed = 17;
        static final int TRANSACTION_onPlayBack = 16;
        static final int TRANSACTION_onPlaying = 9;
        static final int TRANSACTION_onSaveComplete = 15;
        static final int TRANSACTION_onSelect = 14;
        static final int TRANSACTION_onTurnSignal = 13;

        private static class Proxy implements ICoreServiceCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * The boolean travels as the int 1 or 0 because the receiver rebuilds it with
             * readInt() != 0.
             */
            public void onIsAvailable(boolean isAvailable) throws RemoteException {
                int value;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (isAvailable) {
                        value = 1;
                    } else {
                        value = 0;
                    }
                    _data.writeInt(value);
                    // Flag 1 is IBinder.FLAG_ONEWAY: transact returns without waiting for the
                    // receiver to run, no reply parcel is passed, and an exception thrown inside
                    // the remote implementation is not reported back here.
                    this.mRemote.transact(3, _data, null, 1);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws RemoteException.
                    _data.recycle();
                }
            }

            public void onConnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void onDisConnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void onFwVersion(String version) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null version string is encoded as such and comes back as null from
                    // readString on the receiving side.
                    _data.writeString(version);
                    this.mRemote.transact(4, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void onDvrStatus(DvrStatus vs, DvrProp dvrProp) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Each object is preceded by a presence flag so that null survives the trip.
                    // For example, vs null and dvrProp set writes 0, then 1 followed by dvrProp's
                    // own fields, and the receiver yields (null, dvrProp); the vs-then-dvrProp
                    // order must match the reads in onTransact.
                    if (vs != null) {
                        _data.writeInt(1);
                        vs.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (dvrProp != null) {
                        _data.writeInt(1);
                        dvrProp.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(5, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void onFormatTFIng() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(6, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void onFormatTFComplete() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(7, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void onLoadPlayBack(int error, int count, List<PlayItem> playItems) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // error and count are written as independent ints ahead of the list, and the
                    // receiver reads them back in this same order, so swapping these two lines
                    // would swap the values seen by the listener.
                    _data.writeInt(error);
                    _data.writeInt(count);
                    // writeTypedList writes a length of -1 for a null list, which
                    // createTypedArrayList turns back into null; otherwise each element is
                    // flattened with its own writeToParcel.
                    _data.writeTypedList(playItems);
                    this.mRemote.transact(8, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void onPlaying(int current, int total) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(current);
                    _data.writeInt(total);
                    this.mRemote.transact(9, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void onHomeBack() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(10, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void onDvrKey(int kc) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(kc);
                    this.mRemote.transact(11, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void onAny(byte[] s) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null array likewise arrives as null via createByteArray, while an empty
                    // array arrives as an empty array.
                    _data.writeByteArray(s);
                    this.mRemote.transact(12, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void onTurnSignal(int mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(mode);
                    this.mRemote.transact(13, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void onSelect(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(status);
                    this.mRemote.transact(14, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void onSaveComplete(String fileName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(fileName);
                    this.mRemote.transact(15, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void onPlayBack(boolean playBack) throws RemoteException {
                int value;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (playBack) {
                        value = 1;
                    } else {
                        value = 0;
                    }
                    _data.writeInt(value);
                    this.mRemote.transact(16, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void onPathed(List<GpsInfo> gpsInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeTypedList(gpsInfo);
                    this.mRemote.transact(17, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void onLocation(Location location) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same presence-flag scheme as onDvrStatus: 0 alone for null, otherwise 1
                    // followed by the Location's fields.
                    if (location != null) {
                        _data.writeInt(1);
                        location.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(18, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder that has a local interface registered under
         * DESCRIPTOR in this process is returned as-is. Anything else is wrapped in a new Proxy,
         * and a fresh one is created on every call.
         */
        public static ICoreServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ICoreServiceCallback)) {
                return new Proxy(obj);
            }
            return (ICoreServiceCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * For remote callers this runs on a binder thread. Each case reads fields in exactly the
         * order the proxy wrote them, calls the abstract method and returns true without touching
         * reply, since the callbacks are one-way. enforceInterface throws SecurityException when
         * the token differs from DESCRIPTOR, so the callback never runs on a mismatched parcel.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean _result;
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    onConnected();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    onDisConnected();
                    return true;
                case TRANSACTION_onIsAvailable /*3*/:
                    data.enforceInterface(DESCRIPTOR);
                    onIsAvailable(data.readInt() != 0);
                    return true;
                case TRANSACTION_onFwVersion /*4*/:
                    data.enforceInterface(DESCRIPTOR);
                    onFwVersion(data.readString());
                    return true;
                case TRANSACTION_onDvrStatus /*5*/:
                    DvrProp _arg1;
                    data.enforceInterface(DESCRIPTOR);
                    DvrStatus _arg0;
                    if (data.readInt() != 0) {
                        _arg0 = DvrStatus.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    if (data.readInt() != 0) {
                        _arg1 = DvrProp.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    onDvrStatus(_arg0, _arg1);
                    return true;
                case TRANSACTION_onFormatTFIng /*6*/:
                    data.enforceInterface(DESCRIPTOR);
                    onFormatTFIng();
                    return true;
                case TRANSACTION_onFormatTFComplete /*7*/:
                    data.enforceInterface(DESCRIPTOR);
                    onFormatTFComplete();
                    return true;
                case TRANSACTION_onLoadPlayBack /*8*/:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first readInt becomes error
                    // and the second count, matching the proxy's write order.
                    onLoadPlayBack(data.readInt(), data.readInt(), data.createTypedArrayList(PlayItem.CREATOR));
                    return true;
                case TRANSACTION_onPlaying /*9*/:
                    data.enforceInterface(DESCRIPTOR);
                    onPlaying(data.readInt(), data.readInt());
                    return true;
                case 10:
                    data.enforceInterface(DESCRIPTOR);
                    onHomeBack();
                    return true;
                case 11:
                    data.enforceInterface(DESCRIPTOR);
                    onDvrKey(data.readInt());
                    return true;
                case TRANSACTION_onAny /*12*/:
                    data.enforceInterface(DESCRIPTOR);
                    onAny(data.createByteArray());
                    return true;
                case 13:
                    data.enforceInterface(DESCRIPTOR);
                    onTurnSignal(data.readInt());
                    return true;
                case 14:
                    data.enforceInterface(DESCRIPTOR);
                    onSelect(data.readInt());
                    return true;
                case 15:
                    data.enforceInterface(DESCRIPTOR);
                    onSaveComplete(data.readString());
                    return true;
                case 16:
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int counts as true, not only the 1 the proxy writes.
                    if (data.readInt() != 0) {
                        _result = true;
                    } else {
                        _result = false;
                    }
                    onPlayBack(_result);
                    return true;
                case 17:
                    data.enforceInterface(DESCRIPTOR);
                    onPathed(data.createTypedArrayList(GpsInfo.CREATOR));
                    return true;
                case 18:
                    Location location;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        location = Location.CREATOR.createFromParcel(data);
                    } else {
                        location = null;
                    }
                    onLocation(location);
                    return true;
                case 1598968902: // interface descriptor query
                    // Unlike the callbacks, this request expects an answer, so the descriptor is
                    // written into reply.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes with no case here fall back to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Receives the bytes sent with transaction 12 unchanged; the array may be null when the sender
     * passed null.
     */
    void onAny(byte[] data) throws RemoteException;

    void onConnected() throws RemoteException;

    void onDisConnected() throws RemoteException;

    /**
     * The int arrives exactly as the sender wrote it; no range is checked on either side.
     */
    void onDvrKey(int keyCode) throws RemoteException;

    /**
     * Either argument may be null, independently of the other, depending on what the sender
     * passed.
     */
    void onDvrStatus(DvrStatus dvrStatus, DvrProp dvrProp) throws RemoteException;

    void onFormatTFComplete() throws RemoteException;

    void onFormatTFIng() throws RemoteException;

    void onFwVersion(String version) throws RemoteException;

    void onHomeBack() throws RemoteException;

    void onIsAvailable(boolean isAvailable) throws RemoteException;

    /**
     * list may be null, and count is delivered as sent without being compared to the list's size.
     */
    void onLoadPlayBack(int error, int count, List<PlayItem> list) throws RemoteException;

    /**
     * location may be null when the sender passed null.
     */
    void onLocation(Location location) throws RemoteException;

    /**
     * list may be null when the sender passed null.
     */
    void onPathed(List<GpsInfo> list) throws RemoteException;

    void onPlayBack(boolean playBack) throws RemoteException;

    /**
     * Both values are forwarded unchanged, and nothing here enforces current not exceeding total.
     */
    void onPlaying(int current, int total) throws RemoteException;

    void onSaveComplete(String fileName) throws RemoteException;

    void onSelect(int status) throws RemoteException;

    void onTurnSignal(int mode) throws RemoteException;
}
