package de.melvafen.pollenflug.classes.diary.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;

import de.melvafen.pollenflug.app.MelvafenApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws a view (the diary chart with its legend) under a title line into a PNG file, beside the
 * CSV export.
 */
class DiaryPNGExtractor
{
	DiaryPNGExtractor()
	{
	}

	/**
	 * The file always has the same name, so each export overwrites the last one.
	 *
	 * @return the written file, or null if the view has no size yet or the file cannot be written
	 */
	public File writeChartToPNG(View view, String title)
	{
		if (view.getWidth() <= 0 || view.getHeight() <= 0)
		{
			return null;
		}

		final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setColor(Color.BLACK);
		titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, view.getResources().getDisplayMetrics()));
		final int padding = Math.round(titlePaint.getTextSize() / 2);
		final int titleHeight = title == null ? 0 : Math.round(titlePaint.getTextSize()) + 2 * padding;

		final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight() + titleHeight, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		if (title != null)
		{
			canvas.drawText(title, padding, padding - titlePaint.ascent(), titlePaint);
		}
		canvas.translate(0, titleHeight);
		view.draw(canvas);

		final MelvafenApp app = MelvafenApp.getInstance();
		final File directory = new File(app.getExternalFilesDirs(Environment.DIRECTORY_DOCUMENTS)[0].getPath());
		directory.mkdirs();
		final File file = new File(directory, "MELVAFEN_Pollenflug_Auswertung.png");
		try (FileOutputStream fos = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			bitmap.recycle();
		}
		return file;
	}
}
