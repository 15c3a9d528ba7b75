/*
 * Host side (stubs/host, test class path): the part of Android's system that runs the app's services and
 * hears its activity starts, which Robolectric leaves to the test. A Robolectric shadow of Instrumentation;
 * a test names it with @Config(shadows = HostInstrumentation.class). startService creates the service (one
 * instance per service class) and delivers onStartCommand on the main thread; bindService creates it and
 * hands the connection the service's real binder (onBind once per Intent, as Android caches it);
 * unbindService and stopService (followed by Host) destroy a service nobody is bound to and nobody
 * started. Every activity start is kept in order with the activity that asked, for Host to follow.
 */
package standin.host;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

@Implements(Instrumentation.class)
public class HostInstrumentation extends ShadowInstrumentation {

    /** An activity start: the activity that asked (null for another context), the Intent, the request code. */
    static final class Start {
        final Activity caller;
        final Intent intent;
        final int requestCode;

        Start(Activity caller, Intent intent, int requestCode) {
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final Queue<Start> starts = new ArrayDeque<>();
    private final Map<ComponentName, Service> services = new HashMap<>();
    /** Services of earlier runs in this JVM: their process has ended, so the next start destroys them. */
    private static final List<Service> ALIVE = new ArrayList<>();

    /** Ends the services an earlier run left (its process is gone), as Android would when it kills a process. */
    static void endEarlierProcess() {
        for (Service service : ALIVE) {
            try {
                service.onDestroy();
            } catch (RuntimeException e) {
                // the earlier app's context is gone; what matters is that the service ends its own work
            }
        }
        ALIVE.clear();
    }
    private final Map<ComponentName, Map<Intent.FilterComparison, IBinder>> binders = new HashMap<>();
    private final Map<ServiceConnection, ComponentName> connections = new HashMap<>();
    private final Set<ComponentName> started = new HashSet<>();
    private int startId;

    @Implementation
    @Override
    protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                                               Intent intent, int requestCode, Bundle options) {
        synchronized (starts) {
            starts.add(new Start(target, intent, requestCode));
        }
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    /** The oldest activity start not yet followed, or null. */
    Start nextStart() {
        synchronized (starts) {
            return starts.poll();
        }
    }

    @Override
    protected ComponentName startService(final Intent intent) {
        final ComponentName name = resolve(intent);
        if (name != null) {
            main(() -> {
                started.add(name);
                service(name).onStartCommand(intent, 0, ++startId);
            });
        }
        return name;
    }

    @Override
    protected boolean bindService(final Intent intent, final ServiceConnection connection, int flags) {
        final ComponentName name = resolve(intent);
        if (name == null) {
            return false;
        }
        connections.put(connection, name);
        main(() -> {
            if (connections.get(connection) == name) {
                connection.onServiceConnected(name, binder(name, intent));
            }
        });
        return true;
    }

    @Override
    protected void unbindService(ServiceConnection connection) {
        ComponentName name = connections.remove(connection);
        if (name == null) {
            throw new IllegalArgumentException("Service not registered: " + connection);
        }
        destroyIfUnused(name);
    }

    /**
     * Follows one stopService the app made (Robolectric keeps them in a list): the service is no longer
     * started, and goes if nobody is bound to it. False when there is none.
     */
    boolean followStop() {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        if (intent == null) {
            return false;
        }
        ComponentName name = resolve(intent);
        if (name != null && started.remove(name)) {
            destroyIfUnused(name);
        }
        return true;
    }

    /** The running instance of a service class of the app, or null. */
    Service running(Class<? extends Service> type) {
        return services.get(new ComponentName(RuntimeEnvironment.getApplication(), type));
    }

    private static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The app's service an Intent names (through the PackageManager), or null for none. */
    private static ComponentName resolve(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        if (info == null || !app.getPackageName().equals(info.serviceInfo.packageName)) {
            return null;
        }
        return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    private Service service(ComponentName name) {
        Service service = services.get(name);
        if (service == null) {
            try {
                Class<? extends Service> type = Class.forName(name.getClassName()).asSubclass(Service.class);
                service = Robolectric.buildService(type, new Intent().setComponent(name)).get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(name, service);
            ALIVE.add(service);
            service.onCreate();
        }
        return service;
    }

    private IBinder binder(ComponentName name, Intent intent) {
        Service service = service(name);
        Map<Intent.FilterComparison, IBinder> bound = binders.computeIfAbsent(name, n -> new HashMap<>());
        Intent.FilterComparison key = new Intent.FilterComparison(intent);
        if (!bound.containsKey(key)) {
            bound.put(key, service.onBind(intent));
        }
        return bound.get(key);
    }

    private void destroyIfUnused(ComponentName name) {
        Service service = services.get(name);
        if (service == null || started.contains(name) || connections.containsValue(name)) {
            return;
        }
        Map<Intent.FilterComparison, IBinder> bound = binders.remove(name);
        if (bound != null) {
            for (Intent.FilterComparison key : bound.keySet()) {
                service.onUnbind(key.getIntent());
            }
        }
        services.remove(name);
        ALIVE.remove(service);
        service.onDestroy();
    }
}
