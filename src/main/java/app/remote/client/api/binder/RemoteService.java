package app.remote.client.api.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** A service interface handed across processes as a binder. */
public interface RemoteService extends IInterface {
	String DESCRIPTOR = "app.remote.client.api.binder.RemoteService";

	/** The local side; asInterface turns a binder back into the RemoteService it stands for. */
	abstract class stub extends Binder implements RemoteService {
		public stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		public static RemoteService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof RemoteService) {
				return (RemoteService) local;
			}
			return () -> binder;
		}
	}
}
