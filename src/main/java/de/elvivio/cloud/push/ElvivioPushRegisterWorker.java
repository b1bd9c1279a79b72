package de.elvivio.cloud.push;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.elvivio.http.HttpResult;
import de.elvivio.net.HttpError;
import de.elvivio.worker.BaseWorker;
import de.elvivio.worker.WorkerHelper;

/**
 * Sends the current device data of the registered installation (PATCH), as queued by
 * {@link ElvivioPushProvider#registerDevice} once an installation exists.
 */
public class ElvivioPushRegisterWorker extends BaseWorker {

	private final PushProvider provider;

	public ElvivioPushRegisterWorker(@NonNull Context context, @NonNull WorkerParameters params) {
		super(context, params);
		this.provider = ElvivioPush.createPushProviderInstance(context);
	}

	@Override
	public Result doWork(Data input) {
		try {
			provider.updateDevice();
			return Result.success();
		} catch (HttpError e) {
			// As in ElvivioPushChannelWorker: a 4xx fails for good, other errors are retried.
			if (HttpResult.isStatusClientError(e.getStatusCode())) {
				Log.e("PushRegisterWorker", e.getMessage());
				return Result.failure();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return Result.failure();
		}
		return Result.retry();
	}

	/**
	 * The job carries no payload.
	 */
	public static class Helper extends WorkerHelper<String> {

		@Override
		protected Class<String> getDataClass() {
			return String.class;
		}

		@Override
		public Class<? extends Worker> getWorkerClass() {
			return ElvivioPushRegisterWorker.class;
		}
	}
}
