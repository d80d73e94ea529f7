/*
 * Parses a spreadsheet's cell-images XML part and, for each cellImage entry, links its picture
 * name to an image registered with the picture manager. The entry's cNvPr name becomes the key and
 * its blip embed id is resolved through the part's relationships to an image part in the package.
 * The pair is stored in the book view's cellImageMap. Entries lacking an element or attribute are
 * skipped, and a failure in one entry is logged without stopping the others.
 */
package com.google.android.spw.fc.xls.Reader;

import K9.Strings;

import Kc.ImageEntry;

import Nc.ConfigDefaults;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.android.spw.fc.dom4j.Document;
import com.google.android.spw.fc.dom4j.Element;
import com.google.android.spw.fc.dom4j.io.SAXReader;
import com.google.android.spw.fc.openxml4j.opc.PackagePart;
import com.google.android.spw.fc.openxml4j.opc.PackageRelationship;
import com.google.android.spw.fc.openxml4j.opc.ZipPackage;
import com.google.android.spw.ss.model.baseModel.Layout2;
import com.google.android.spw.system.ResourceHost;

import java.io.InputStream;
import java.io.StringReader;
import java.util.List;
import java.util.Set;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class CellImagesReader {

    /**
     * One shared instance is handed out by instance(); read keeps all of its working state in
     * locals.
     */
    private static final CellImagesReader reader = new CellImagesReader();

    public static CellImagesReader instance() {
        return reader;
    }

    /**
     * Fills in missing pixel dimensions of a picture by decoding only the image bounds.
     */
    private void readIntrinsicSize(ResourceHost host, int pictureId) {
        ImageEntry entry = host.getEnvironment().getPictureManager().getPicture(pictureId);
        // Only entries with a file path and a missing or non-positive dimension are touched; an
        // entry already sized, say 800x600, is left as it is.
        if (entry != null && entry.path != null && (entry.width <= 0 || entry.height <= 0)) {
            try {
                android.graphics.BitmapFactory.Options opts = new android.graphics.BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
                // allocates no pixels.
                android.graphics.BitmapFactory.decodeFile(entry.path, opts);
                // Both sizes must be positive before either is written, so a failed decode never
                // leaves a half-updated entry, e.g. 0x0 stays 0x0 while a readable 640x480 file
                // sets both.
                if (opts.outWidth > 0 && opts.outHeight > 0) {
                    entry.width = opts.outWidth;
                    entry.height = opts.outHeight;
                }
            } catch (Throwable ignored) {
                // Size stays unknown if the image cannot be decoded.
            }
        }
    }

    /**
     * Read XML and build the id -> picture id map.
     */
    public void read(PackagePart part, ZipPackage zipPackage, Layout2 bookView, ResourceHost resourceHost) throws Exception {
        // Missing inputs end the call quietly, leaving cellImageMap unchanged.
        if (part == null || bookView == null || resourceHost == null) {
            return;
        }

        final String TAG = "CellImagesReader";

        Document doc;
        // The stream is closed as soon as parsing ends, before any relationship lookups begin.
        try (InputStream in = part.getInputStream()) {
            SAXReader reader = new SAXReader();
            try {
                reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception ignored) {
                // Parser does not support this feature; entity resolution is blocked below.
            }
            reader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Every external entity resolves to empty input, so nothing outside the part
                    // is read during parsing.
                    return new InputSource(new StringReader(""));
                }
            });
            doc = reader.read(in);
        }

        if (doc == null) return;
        Element root = doc.getRootElement();
        if (root == null) return;

        // Only direct children of the root named cellImage are visited.
        List<Element> cellImages = root.elements("cellImage");
        if (cellImages == null) return;

        Set<String> tagsBefore = ConfigDefaults.tags;

        for (Element ci : cellImages) {
            Element pic = ci.element("pic");
            if (pic == null) continue;

            // nvPicPr > cNvPr[name]
            String id = null;
            Element nvPicPr = pic.element("nvPicPr");
            if (nvPicPr != null) {
                Element cNvPr = nvPicPr.element("cNvPr");
                if (cNvPr != null) {
                    id = cNvPr.attributeValue("name");
                }
            }
            // A missing or empty name skips the entry, since it would have no map key.
            if (TextUtils.isEmpty(id)) continue;

            // blipFill > blip[embed]
            Element blipFill = pic.element("blipFill");
            if (blipFill == null) continue;
            Element blip = blipFill.element("blip");
            if (blip == null) continue;

            String embed = blip.attributeValue("embed");
            if (TextUtils.isEmpty(embed)) {
                continue;
            }

            try {
                // The embed value is a relationship id local to this part; its target URI locates
                // the image part in the package.
                PackageRelationship rel = part.getRelationship(embed);
                if (rel == null) {
                    continue;
                }

                PackagePart imgPart = zipPackage.getPart(rel.getTargetURI());
                if (imgPart == null) {
                    continue;
                }

                int picId = resourceHost.getEnvironment().getPictureManager().addPicture(imgPart);
                if (id != null) {
                    bookView.cellImageMap.put(id, picId);
                }

                // Runs after registration because it looks the entry up again by the new picture
                // id.
                readIntrinsicSize(resourceHost, picId);

            } catch (Exception e) {
                // Logs and moves to the next entry; if the failure came before the put, this name
                // gets no mapping.
                ConfigDefaults.log(TAG, Strings.concat("CELLIMAGES FAIL | id=", id, " embed=", embed), e);
            }
        }

        Set<String> tagsAfter = ConfigDefaults.tags;
    }
}
