package it.zendetro.accertamobile;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import it.zendetro.accertamobile.database.DBHelper;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.utils.tessere.CurrentTessera;
import it.zendetro.idlehandler.IdleTimer;
import it.zendetro.maggioliutility.base.tracker.ActivitiesTracker;
import it.zendetro.maggioliutility.db.MaggioliDBHelper;
import it.zendetro.maggioliutility.login.AccoppiamentoUtente;
import it.zendetro.maggioliutility.login.LoginHelper;
import it.zendetro.maggioliutility.utils.FileHelper;
import loaderutility.mkloader.utils.CustomLoaderConfig;

/** What the tests share: a fresh process state for each test, and waiting for web-service tasks. */
public final class TestSupport {

    /**
     * Robolectric keeps static fields between tests while each test gets new app folders: the
     * singletons that hold a database, the current user or an activity start empty again.
     */
    public static void resetSingletons() {
        Class<?>[] singletons = {DBOperation.class, DBHelper.class, MaggioliDBHelper.class, LoginHelper.class,
                AccoppiamentoUtente.class, FileHelper.class, ActivitiesTracker.class, CustomLoaderConfig.class,
                IdleTimer.class, CurrentTessera.class};
        try {
            for (Class<?> c : singletons) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (web-service tasks answer on a worker thread). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condizione non raggiunta entro 10 s");
        }
    }

    private TestSupport() {
    }
}
