/*
 * Runs the two diary exports offered in a chooser dialog: a CSV of all entries shared through any
 * app that accepts text/csv, and a PNG of the current chart sent with the chart's email text. Both
 * write a file, turn it into a content URI through the FileProvider authority packageName +
 * ".provider", and pass it on with ACTION_SEND; any failure shows a short toast instead. The
 * helper is a lazily created singleton that keeps no state.
 */
package de.melvafen.pollenflug.classes.diary.export;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.app.MelvafenApp;
import de.melvafen.pollenflug.classes.diary.DiaryEntry;
import de.melvafen.pollenflug.gui.diary.ChartFragment;
import de.melvafen.pollenflug.gui.diary.ChartPagerFragment;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class DiaryExportHelper
{
	private static DiaryExportHelper instance;

	public static DiaryExportHelper getInstance()
	{
		if (instance == null)
		{
			instance = new DiaryExportHelper();
		}
		return instance;
	}

	private DiaryExportHelper()
	{
	}

	/**
	 * The email button needs the containerChartAndLegend view in the activity and a current
	 * ChartFragment; if either is missing it shows a toast and leaves the dialog open. The CSV
	 * button always closes the dialog once the export call returns.
	 */
	public void showExportChooserDialog(final Activity activity, final ChartPagerFragment chartPagerFragment)
	{
		final View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_diary_export_chooser, null, false);

		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setView(dialogView)
				.create();

		dialogView.findViewById(R.id.button_export_email).setOnClickListener((view) -> {
			final View chartAndLegend = activity.findViewById(R.id.containerChartAndLegend);
			final ChartFragment chartFragment = chartPagerFragment.getCurrentChartFragment();
			if (chartAndLegend == null || chartFragment == null)
			{
				showErrorToast(activity, R.string.export_error_png_creation_failed);
				return;
			}
			sendPngExport(chartAndLegend, chartFragment);
			dialog.dismiss();
		});

		dialogView.findViewById(R.id.button_export_csv).setOnClickListener((view) -> {
			exportDiaryEntries(activity);
			dialog.dismiss();
		});

		dialog.show();
	}

	public void exportDiaryEntries(final Context context)
	{
		final MelvafenApp app = MelvafenApp.getInstance();

		final List<DiaryEntry> entries = app.getAllDiaryEntries();
		if (entries.isEmpty())
		{
			showErrorToast(context, R.string.export_error_no_entries);
			return;
		}
		// Reverses the returned list in place, so rows are written in the opposite order to
		// getAllDiaryEntries.
		Collections.reverse(entries);

		final DiaryCSVExtractor csvExtractor = new DiaryCSVExtractor();
		final File file = csvExtractor.writeDiaryEntriesToCsv(entries);

		// The extractor deletes the file on a write error but still returns it, so a missing file
		// here signals that failure.
		if (!file.exists())
		{
			showErrorToast(context, R.string.export_error_file_creation_failed);
			return;
		}

		final Intent emailIntent = new Intent(Intent.ACTION_SEND);
		final String packageName = context.getApplicationContext().getPackageName();
		// The authority must match a FileProvider declared for the app with paths covering the
		// documents folder, or getUriForFile throws.
		final Uri shareUri = FileProvider.getUriForFile(context, packageName + ".provider", file);

		emailIntent.setType("text/csv");
		emailIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
		// Lets the receiving app read the content URI without any storage permission of its own.
		emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(Intent.createChooser(emailIntent, "Tagebuch exportieren"));
	}

	public void sendPngExport(View chartAndLegend, ChartFragment chartFragment)
	{
		final Context context = chartAndLegend.getContext();
		final DiaryPNGExtractor pngExtractor = new DiaryPNGExtractor();
		final File file = pngExtractor.writeChartToPNG(chartAndLegend, chartFragment.getChartTitle());

		// The PNG extractor may return null as well as a file that was not written, so both cases
		// are checked.
		if (file == null || !file.exists())
		{
			showErrorToast(context, R.string.export_error_png_creation_failed);
			return;
		}

		final String packageName = context.getPackageName();
		final Uri shareUri = FileProvider.getUriForFile(context, packageName + ".provider", file);
		sendFileViaEmail(context, shareUri, context.getString(R.string.diary_analysis_report_title), chartFragment.getEmailText());
	}

	/**
	 * Sends the file URI with a subject and text as a text/html ACTION_SEND, without a chooser.
	 */
	private void sendFileViaEmail(final Context context, final Uri fileUri, final String subject, final CharSequence text)
	{
		final Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, text);
		emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

		List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(emailIntent, 0);
		// The intent is started only if some activity can handle it; otherwise nothing happens and
		// no message is shown.
		if (resInfos.size() > 0)
		{
			context.startActivity(emailIntent);
		}
	}

	/**
	 * errorMsg is a string resource id, which Toast.makeText resolves itself.
	 */
	private void showErrorToast(Context context, int errorMsg)
	{
		Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
	}
}
