/*
 * Keeps a registry of editors keyed by their id and swaps the chosen one into one shared frame
 * container. showEditor uses the container with no null check, so setContainer must run before it,
 * and the image shows set by setImageShows are hidden whenever an editor appears. showEditor
 * builds the editor, attaches its image show, makes the editor's top-level view the container's
 * only child and then makes the editor visible. stopEditor ends background work for editors that
 * run a thread or a task.
 */
package app.filtershow.support;

import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.ralsadex.gallery.filtershow.FilterShowActivity;
import com.ralsadex.gallery.filtershow.editors.Editor;
import com.ralsadex.gallery.filtershow.editors.TaskEditor;
import com.ralsadex.gallery.filtershow.editors.ThreadedEditor;
import com.ralsadex.gallery.filtershow.imageshow.ImageShow;

import java.util.HashMap;
import java.util.Vector;

public class EditorManager {

    private FilterShowActivity activity = null;
    private FrameLayout container = null;
    private HashMap<Integer, Editor> editors = new HashMap<>();

    private Vector<ImageShow> imageShows = new Vector<>();

    public EditorManager(FilterShowActivity a) {
        activity = a;
    }

    public void addEditor(Editor hsa) {
        // A second editor registered with the same id replaces the first.
        editors.put(hsa.getId(), hsa);
    }

    public Editor getEditor(int viewid) {
        return editors.get(viewid);
    }

    public void hideContainer() {
        if(null != container) {
            container.setVisibility(View.GONE);
        }
    }

    public void hideImageShows() {
        for (ImageShow imageShow : imageShows) {
            imageShow.setVisibility(View.GONE);
        }
    }

    public void setContainer(FrameLayout container) {
        this.container = container;
    }

    public void setImageShows(Vector<ImageShow> shows) {
        imageShows = shows;
    }

    public Editor showEditor(int id) {
        Editor current = editors.get(id);
        if (current == null) {
            return null;
        }
        current.createEditor(activity, container);
        current.getImageShow().attach();
        container.setVisibility(View.VISIBLE);

        // Clearing first leaves the current editor's view as the container's only child.
        container.removeAllViews();
        View view = current.getTopLevelView();
        ViewParent parent = view.getParent();
        // Detach the view from its previous parent before adding it again
        if (parent!= null) {
            // A previous FrameLayout parent is emptied so that addView below receives a view
            // without a parent.
            if (parent instanceof FrameLayout) {
                ((FrameLayout) parent).removeAllViews();
            }
        }
        container.addView(view);
        hideImageShows();
        // 0 is the value of View.VISIBLE.
        current.setVisibility(0);
        return current;
    }

    public void stopEditor(int id) {
        Editor current = editors.get(id);
        if(current == null) {
            return;
        }
        // An editor that is both threaded and task-based gets both calls, because the two checks
        // are independent.
        if (current instanceof ThreadedEditor) {
             ((ThreadedEditor) current).stopThread();
        }
        if (current instanceof TaskEditor) {
            ((TaskEditor) current).cancelTask();
        }
    }
}
