/*
 * Part of the engine stand-in: the Robolectric runner that hosts the app. The real Apache
 * HttpClient comes from the class path rather than from android-all's old copy of org.apache.http,
 * and the server stand-in stays one for the whole run.
 */
package org.cocos2dx.lib.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .doNotAcquireClass(AppRunner.class.getName())
                .doNotAcquireClass(ServerStandIn.class.getName())
                .build();
    }
}
