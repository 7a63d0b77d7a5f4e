/*
 * Part of the host framework stand-in: a stock page of the host that is not rebuilt here (a
 * viewer, an editor hand-off, an object list, a prompt). It opens with its arguments; onOk
 * returns with success, onCancel returns without.
 */
package standin.ops;

import com.documentum.web.common.ArgumentList;
import com.documentum.web.form.Control;
import com.documentum.web.formext.component.Component;

public class StockComponent extends Component
{
    public void onOk(Control control, ArgumentList args)
    {
        setReturnValue("success", "true");
        setComponentReturn();
    }

    public void onCancel(Control control, ArgumentList args)
    {
        setComponentReturn();
    }
}
