/*
 * HTML editor kit whose documents load synchronously, since a negative asynchronous-load priority
 * turns off background loading, and whose views come from the synchronous-image factory.
 */
package app.ui;

import javax.swing.text.Document;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Editor kit which loads documents synchronously and uses synchronous image
 * views
 */
final class NoAsyncHtmlKit extends HTMLEditorKit {
    NoAsyncHtmlKit() {
        super();
    }

    @Override
    public final ViewFactory getViewFactory() {
        // A new factory is built on every call; it holds no fields, so instances are
        // interchangeable.
        return new SyncImageViewFactory();
    }

    @Override
    public final Document createDefaultDocument() {
        HTMLDocument doc = (HTMLDocument) super.createDefaultDocument();
        doc.setAsynchronousLoadPriority(-1);
        return doc;
    }
}
