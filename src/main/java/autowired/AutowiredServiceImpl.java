package autowired;

import android.content.Context;

import com.ralsadex.router.facade.annotation.Route;
import com.ralsadex.router.facade.service.AutowiredService;
import com.ralsadex.router.facade.template.ISyringe;

/**
 * Injects the fields of an object through its generated syringe, the class named after it with
 * "$$TclRouter$$Autowired"; an object without one is left as it is.
 */
@Route(path = "/tclrouter/service/autowired")
public class AutowiredServiceImpl implements AutowiredService {
    @Override
    public void init(Context context) {
    }

    @Override
    public void autowire(Object instance) {
        try {
            Class<?> syringe = Class.forName(instance.getClass().getName() + "$$TclRouter$$Autowired");
            ((ISyringe) syringe.getConstructor().newInstance()).inject(instance);
        } catch (ClassNotFoundException e) {
            // nothing to inject
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
