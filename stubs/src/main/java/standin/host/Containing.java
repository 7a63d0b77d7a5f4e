/* Part of the host framework stand-in: a container page, which shows one contained component at a time; the host driver sends that component the events the container has no handler for. */
package standin.host;

import com.documentum.web.formext.component.Component;

public interface Containing
{
    Component getContainedComponent();
}
