/*
 * Background job that sends the stored channel list to the backend with the blocking PushProvider
 * call and maps the outcome to a WorkManager result. Success completes the work, client errors and
 * unexpected exceptions fail it without retry, and any other HTTP error asks for a retry.
 */
package de.elvivio.cloud.push;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.elvivio.http.HttpResult;
import de.elvivio.model.Defaulter;
import de.elvivio.net.HttpError;
import de.elvivio.worker.BaseWorker;
import de.elvivio.worker.WorkerHelper;

import java.util.List;

public class ElvivioPushChannelWorker extends BaseWorker {

	private final PushProvider provider;
	private final static Helper helper = new Helper();

	public ElvivioPushChannelWorker(@NonNull Context context, @NonNull WorkerParameters params) {
		super(context, params);
		// Builds the provider from the stored parameters when ElvivioPush.initialize has not run
		// in this process, for example when the worker runs in a fresh process.
		this.provider = ElvivioPush.createPushProviderInstance(context);
	}

	@Nullable
	@Override
	protected Result onResult(@NonNull Data input, @NonNull Result result) {
		return helper.onWorkerResult(getApplicationContext(), input, result);
	}

	@Override
	public Result doWork(Data input) {
		final List<String> channels = Defaulter.get(helper.getValueFromInputData(input));
		try {
			provider.setSubscribedChannels(channels);
			return Result.success();
		} catch (HttpError e) {
			// A client-error status will not change on retry, so it fails for good. Other
			// HttpError statuses fall through to Result.retry(). An IllegalStateException for a
			// missing installation id lands in the generic catch and fails.
			if (HttpResult.isStatusClientError(e.getStatusCode())) {
				Log.e("PushChannelWorker", e.getMessage());
				return Result.failure();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return Result.failure();
		}
		return Result.retry();
	}

	public static class Helper extends WorkerHelper<String[]> {

		@Override
		protected Class<String[]> getDataClass() {
			return String[].class;
		}

		@Override
		public Class<? extends Worker> getWorkerClass() {
			return ElvivioPushChannelWorker.class;
		}
	}

}
