/*
 * Defines a Binder interface with two notifications, resumed and paused. The abstract stub is the
 * receiving side: onTransact checks the interface token and calls the matching method. asInterface
 * gives a caller either the local stub, when it lives in the same process, or a proxy. The proxy
 * writes the token, transacts with code 1 or 2, and rethrows any exception recorded in the reply.
 */
package com.talteren.onepunch;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMainService extends IInterface
{

	void notifyResumed() throws RemoteException;

	void notifyPaused() throws RemoteException;

	abstract class MainServiceStub extends Binder implements IMainService
	{

		/**
		 * Both sides must use the same descriptor: the proxy writes it as the interface token, and
		 * enforceInterface in onTransact checks it.
		 */
		private static final String DESCRIPTOR = "com.talteren.onepunch.IMainService";

		public MainServiceStub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IMainService asInterface(IBinder obj)
		{
			if (null == obj)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A local interface means the binder lives in this process, so calls go straight to it
			// without any parceling.
			if (null != iin && iin instanceof IMainService)
				return (IMainService) iin;
			return new MainServiceProxy(obj);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		};

		static final int TRANSACTION_notifyResumed = 1;

		static final int TRANSACTION_notifyPaused = 2;

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException
		{
			switch (code)
			{
			case TRANSACTION_notifyResumed:
				data.enforceInterface(DESCRIPTOR);
				notifyResumed();
				reply.writeNoException();
				return true;
			case TRANSACTION_notifyPaused:
				data.enforceInterface(DESCRIPTOR);
				notifyPaused();
				reply.writeNoException();
				return true;
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class MainServiceProxy implements IMainService
		{

			private IBinder remote;

			MainServiceProxy(IBinder remote)
			{
				this.remote = remote;
			}

			@Override
			public IBinder asBinder()
			{
				return this.remote;
			}

			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

			@Override
			public void notifyResumed() throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_notifyResumed, data, reply, 0);
					reply.readException();
				}
				finally
				{
					// Both parcels are recycled in finally, so they return to the pool even when
					// transact or readException throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void notifyPaused() throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_notifyPaused, data, reply, 0);
					reply.readException();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}

			}

		}
	}

}
