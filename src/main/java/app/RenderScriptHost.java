/*
 * Supplies the RenderScript context, resources, a name and the input and output allocations a
 * script needs.
 */
package app;

import android.content.res.Resources;

import androidx.renderscript.Allocation;
import androidx.renderscript.RenderScript;

public interface RenderScriptHost {

    RenderScript getRenderScript();

    Resources getResources();

    String getName();

    Allocation getInputAllocation();

    Allocation getOutputAllocation();
}
