/*
 * Drives the diary evaluation's export dialog end to end. Entries are stored through the app, then
 * the launcher opens the diary tab and the evaluation screen, and a button in the export dialog is
 * pressed. The CSV test unpacks the send intent from a chooser and compares the file line by line.
 * The PNG test first registers a mail handler, then decodes the written image and checks its size
 * and colour. Both files are read from the first documents directory, and their content URIs are
 * compared with those in the send intent.
 */
package de.melvafen.pollenflug.classes.diary.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.melvafen.pollenflug.MainActivity;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.app.MelvafenApp;
import de.melvafen.pollenflug.classes.diary.DiaryEntry;
import de.melvafen.pollenflug.classes.diary.DiaryMedicine;
import de.melvafen.pollenflug.entity.Pollen;
import de.melvafen.pollenflug.entity.Pollenbelastungen;
import de.melvafen.pollenflug.gui.diary.DiaryEntryTest;
import de.melvafen.pollenflug.gui.diary.DiaryEvaluationActivity;

/** The diary exports from the evaluation's chooser: all entries as CSV, the chart as PNG, each shared as a file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiaryExportTest {

    /**
     * Entries stored through this singleton are what the evaluation reads; it also supplies the
     * files directory and the context for the provider URI.
     */
    private final MelvafenApp app = MelvafenApp.getInstance();

    /** From the launcher to the evaluation's export chooser, and the chooser's button. */
    private DiaryEvaluationActivity export(int button) {
        MainActivity main = DiaryEntryTest.openDiaryTab();
        main.findViewById(R.id.evaluateButton).performClick();
        // Robolectric only records startActivity, so the recorded intent is replayed into a new
        // controller to get the evaluation screen.
        DiaryEvaluationActivity evaluation = Robolectric.buildActivity(DiaryEvaluationActivity.class,
                DiaryEntryTest.nextStarted(main, DiaryEvaluationActivity.class)).setup().get();
        // The evaluation opens a dialog of its own on start. It is dismissed and the looper idled,
        // so that the export dialog becomes the latest dialog for the button lookup.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        evaluation.findViewById(R.id.exportButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return evaluation;
    }

    private File exported(String name) {
        // Index 0 is the primary external storage's documents directory, where the exports are
        // looked up by file name.
        return new File(app.getExternalFilesDirs(Environment.DIRECTORY_DOCUMENTS)[0], name);
    }

    private Uri contentUri(File file) {
        // The authority must name the app's declared provider; the URI it yields is compared with
        // the stream extra of the send intent.
        return FileProvider.getUriForFile(app, "de.melvafen.pollenflug.provider", file);
    }

    @Test
    public void csvHoldsAllEntriesInTheHeadersOrder() throws Exception {
        LocalDate today = LocalDate.now();
        Pollenbelastungen pollen = new Pollenbelastungen();
        pollen.setPollen(new ArrayList<>(Arrays.asList(new Pollen().setName("birke").setBelastung(2),
                new Pollen().setName("graeser").setBelastung(0))));
        // The Berlin entry, 40 days back, sets two medicines and two pollen, plus notes that hold
        // the separator and quotes, so that quoting and the pollen columns are exercised.
        app.storeDiaryEntry(new DiaryEntry.Builder().setDate(today.minusDays(40)).setLocation("Berlin")
                .setFeeling(2).setComplaintsEyes(1).setComplaintsLung(3)
                .setMedicines(Arrays.asList(DiaryMedicine.EYE_DROPS, DiaryMedicine.MISC))
                .setNotes("Regen; \"besser\"").setPollenCount(pollen).create());
        app.storeDiaryEntry(new DiaryEntry.Builder().setDate(today).setLocation("München").setFeeling(4)
                .setMedicines(new ArrayList<>()).create());

        DiaryEvaluationActivity evaluation = export(R.id.button_export_csv);

        // The CSV export wraps its send intent in a chooser, so the real intent is read from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(evaluation).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/csv", send.getType());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File csv = exported("MELVAFEN_Pollenflug_Tagebuch.csv");
        assertEquals(contentUri(csv), send.getParcelableExtra(Intent.EXTRA_STREAM));

        List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
        // Four lines: the header, a legend line, then one row for each of the two stored entries.
        assertEquals(4, lines.size());
        assertEquals("Tag;Ort;Mein Befinden;Beschwerden Augen;Beschwerden Nase;Beschwerden Lunge;"
                + "Antiallergische Augentropfen;Antiallergische Nasensprays;Antiallergische Tabletten;"
                + "Homoeopathische Produkte;Sonstige Medikamente;Notizen;Ambrosia;Ampfer;Beifuss;Birke;Buche;"
                + "Eiche;Erle;Esche;Graeser;Hasel;Pappel;Roggen;Ulme;Wegerich;Weide", lines.get(0));
        assertTrue(lines.get(1).startsWith("Legende;"));
        // newest first
        assertEquals(today + ";München;4;0;0;0;Nein;Nein;Nein;Nein;Nein;;;;;;;;;;;;;;;;", lines.get(2));
        // Worked row: EYE_DROPS and MISC give Ja in the first and fifth medicine columns. The
        // notes field is quoted, with its inner quotes doubled, because it contains ";". Birke 2
        // and graeser 0 fall into their alphabetical pollen columns, and a 0 load is written while
        // unset pollen stay empty. The unset nose complaint reads 0.
        assertEquals(today.minusDays(40) + ";Berlin;2;1;0;3;Ja;Nein;Nein;Nein;Ja;\"Regen; \"\"besser\"\"\";;;;2;;;;;0;;;;;;",
                lines.get(3));
    }

    @Test
    public void pngOfTheChartAndLegendIsShared() throws Exception {
        // One entry for today gives the chart a bar to draw in the complaint colour.
        app.storeDiaryEntry(new DiaryEntry.Builder().setDate(LocalDate.now()).setLocation("Berlin").setFeeling(4)
                .setMedicines(new ArrayList<>()).create());
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Compose";
        // With a handler for text/html sends registered, the email export's send intent is the
        // next started activity and is read without a chooser.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/html"), mail);

        DiaryEvaluationActivity evaluation = export(R.id.button_export_email);

        Intent send = shadowOf(evaluation).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/html", send.getType());
        assertEquals(app.getString(R.string.diary_analysis_report_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body opens with the current week number as Joda's getWeekOfWeekyear computes it.
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().startsWith("KW " + LocalDate.now().getWeekOfWeekyear()));
        File png = exported("MELVAFEN_Pollenflug_Auswertung.png");
        assertEquals(contentUri(png), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // the chart with its legend under a title line, today's bar in the complaint colour
        View chartAndLegend = evaluation.findViewById(R.id.containerChartAndLegend);
        byte[] bytes = Files.readAllBytes(png.toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The image keeps the on-screen container's width; the extra height holds the title line
        // drawn above it.
        assertEquals(chartAndLegend.getWidth(), bitmap.getWidth());
        assertTrue(bitmap.getHeight() > chartAndLegend.getHeight());
        int complaints = ContextCompat.getColor(app, R.color.hpa_diagram_complaints);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // More than 100 pixels of exactly the complaint colour show that the bar was really
        // painted; NATIVE graphics mode is what makes Robolectric draw pixels.
        assertTrue(Arrays.stream(pixels).filter(p -> p == complaints).count() > 100);
    }
}
