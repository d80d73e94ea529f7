/*
 * Picks a security handler for a PDF dictionary by reading its Filter entry, looking that name up
 * in HandlerRegistry and creating the registered class through its no-argument constructor.
 */
package security;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import pdfbase.PdfName;

public final class SecurityHandlerLoader implements pdfmodel.PdfObjectHolder {
    public final pdfbase.PdfDictionary document;
    public final SecurityHandler handler;

    public SecurityHandlerLoader(pdfbase.PdfDictionary document) {
        HandlerRegistry registry = HandlerRegistry.INSTANCE;
        pdfbase.PdfName key = PdfName.FILTER;
        pdfbase.PdfObject value = document.getObject(key);
        // A name object gives its name and a string object gives its text; any other or missing
        // value gives null, which finds no class in the registry.
        String name = value instanceof pdfbase.PdfName ? ((pdfbase.PdfName) value).name : value instanceof pdfbase.PdfString ? ((pdfbase.PdfString) value).getString() : null;
        HashMap map = registry.handlers;
        Class<?> cls = (Class) map.get(name);
        SecurityHandler h = null;
        // An unknown filter leaves handler null rather than failing; reflection failures while
        // constructing a known class are rethrown wrapped in RuntimeException.
        if (cls != null) {
            try {
                h = (SecurityHandler) cls.getDeclaredConstructor().newInstance();
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e2) {
                throw new RuntimeException(e2);
            } catch (InstantiationException e3) {
                throw new RuntimeException(e3);
            } catch (InvocationTargetException e4) {
                throw new RuntimeException(e4);
            }
        }
        this.handler = h;
        this.document = document;
    }

    @Override // pdfmodel.PdfObjectHolder
    public final pdfbase.PdfObject getPdfObject() {
        return this.document;
    }
}
