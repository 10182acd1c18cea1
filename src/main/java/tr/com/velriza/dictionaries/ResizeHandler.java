/*
 * Handler that receives the scaled page height from ArticleResizeBridge in the message's what
 * field. It gives the article preview WebView that height at full width.
 */
package tr.com.velriza.dictionaries;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

final class ResizeHandler extends Handler {

    final ArticleResizeBridge bridge;

    ResizeHandler(ArticleResizeBridge articleresizebridge) {
        bridge = articleresizebridge;
    }

    public final void handleMessage(Message message) {
        // New LinearLayout params replace the preview's existing ones, so its parent must be a
        // LinearLayout.
        bridge.controller.articlePreview.setLayoutParams(new LinearLayout.LayoutParams(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT, message.what));
    }
}
