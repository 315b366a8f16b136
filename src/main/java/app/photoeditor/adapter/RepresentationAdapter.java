/*
 * Base for selectable adapters whose subclasses must also create a Representation and report
 * whether their item is enabled.
 */
package app.photoeditor.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import filter.Representation;

public abstract class RepresentationAdapter<T extends View> extends SelectableAdapter<T> {

    public RepresentationAdapter(@NonNull Context context, int type) {
        super(context, type);
    }

    public abstract Representation createRepresentation();

    public abstract boolean isEnabledItem();
}
