/*
 * Creates the standard HTML views, then switches every image view to synchronous loading, so the
 * image is loaded when the view needs it rather than in the background.
 */
package app.ui;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.ImageView;

/**
 * HTML view factory that ensures that images are loaded synchronously
 */
final class SyncImageViewFactory extends HTMLEditorKit.HTMLFactory {
    SyncImageViewFactory() {
        super();
    }

    @Override
    public final View create(Element elem) {
        View view = super.create(elem);
        if (view instanceof ImageView) {
            ((ImageView) view).setLoadsSynchronously(true);
        }
        return view;
    }
}
