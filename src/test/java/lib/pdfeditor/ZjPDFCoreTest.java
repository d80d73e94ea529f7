package lib.pdfeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;


import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The engine hands opening, passwords, rendering and search on to the served PDF library. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZjPDFCoreTest {

    /**
     * The library reads its fonts and glyph lists from its AAR's assets, which a Gradle build merges
     * into the app; this build's resource package leaves them out, so they are opened from the AAR.
     */
    private static void initLibrary(Context context) throws Exception {
        final AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        int cookie = (Integer) AssetManager.class.getMethod("addAssetPath", String.class)
                .invoke(assets, new File("target/aar/pdfbox-android-2.0.27.0.aar").getAbsolutePath());
        assertTrue(cookie != 0);
        PDFBoxResourceLoader.init(new ContextWrapper(context) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
    }

    private static File makePdf(Context context, String name, String password) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < 2; i++) {
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA, 24);
                    content.newLineAtOffset(72, 700);
                    content.showText(i == 0 ? "Hello engine" : "Second page");
                    content.endText();
                }
            }
            if (password != null) doc.protect(new StandardProtectionPolicy(password, password, new AccessPermission()));
            doc.save(file);
        }
        return file;
    }

    @Test
    public void opensRendersSearchesAndChecksPasswords() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        initLibrary(context);
        ZjPDFCore core = new ZjPDFCore(context, makePdf(context, "plain.pdf", null).getPath());
        assertFalse(core.needsPassword());
        assertEquals(2, core.countPages());
        PointF size = core.getPageSize(0);
        assertEquals(PDRectangle.A4.getWidth(), size.x, 0.5f);

        Bitmap bm = Bitmap.createBitmap(Math.round(size.x), Math.round(size.y), Bitmap.Config.ARGB_8888);
        assertTrue(core.drawPage(bm, 0, bm.getWidth(), bm.getHeight(), 0, 0, bm.getWidth(), bm.getHeight(), -1, core.new Cookie()));
        int dark = 0;
        for (int y = 130; y < 150; y++) {
            for (int x = 72; x < 220; x++) {
                if (Color.red(bm.getPixel(x, y)) < 128) dark++;
            }
        }
        assertTrue("text drawn on the page", dark > 50);
        assertEquals("page drawn on white", Color.WHITE, bm.getPixel(300, 500));

        RectF[] hits = core.searchPage(0, "ENGINE");
        assertEquals(1, hits.length);
        assertTrue(hits[0].left > 72 && hits[0].top > 120 && hits[0].bottom < 150);
        assertEquals(0, core.searchPage(1, "engine").length);
        core.onDestroy();

        ZjPDFCore locked = new ZjPDFCore(context, makePdf(context, "locked.pdf", "s3cret").getPath());
        assertTrue(locked.needsPassword());
        assertFalse(locked.authenticatePassword("wrong"));
        assertTrue(locked.authenticatePassword("s3cret"));
        assertEquals(2, locked.countPages());
        locked.onDestroy();
    }
}
