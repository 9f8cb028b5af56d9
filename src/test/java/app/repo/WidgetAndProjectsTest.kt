/*
 * Checks widget pin requests and the add, update, remove and clear behaviour of ProjectRepository
 * under Robolectric. The widget test enables pin support on the shadow AppWidgetManager and counts
 * widgets bound to WidgetProvider after each requestPinWidget call, switching CoreManager's marker
 * between calls. It also reads the SpUtils flag "isCreateAppWidget" before and after the main
 * looper runs. tearDown clears the marker and stops Koin.
 */
package app.repo

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.os.Looper
import app.helpers.requestPinWidget
import app.widget.WidgetProvider
import com.androidx.core.CoreManager
import com.app.model.Project
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetAndProjectsTest {
    @After
    fun tearDown() {
        CoreManager.setCoreMarker(false)
        stopKoin()
    }

    @Test
    fun pinRequestGoesToTheLauncherUntilItsCallbackArrives() {
        val app = RuntimeEnvironment.getApplication()
        val manager = AppWidgetManager.getInstance(app)
        val pinned = { manager.getAppWidgetIds(ComponentName(app, WidgetProvider::class.java)).size }
        shadowOf(manager).setRequestPinAppWidgetSupported(true)

        app.requestPinWidget()
        // With the marker off, the request adds no widget.
        assertEquals(0, pinned())

        CoreManager.setCoreMarker(true)
        app.requestPinWidget()
        // With the marker on, one widget is bound at once, but the flag stays false until the
        // queued callback runs on the main looper.
        assertEquals(1, pinned())
        assertFalse(SpUtils.getBoolean("isCreateAppWidget", false))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(SpUtils.getBoolean("isCreateAppWidget", false))

        app.requestPinWidget()
        // A later request, made after the flag is set, leaves the count at one.
        assertEquals(1, pinned())
    }

    @Test
    fun projectsAreAddedUpdatedRemovedAndCleared() {
        assertEquals(emptyList<Project>(), ProjectRepository.getProjectList())
        ProjectRepository.addProject(Project(1, "一"))
        ProjectRepository.addProject(Project(2, "二"))
        // The update keeps id 2 in its place in the list and replaces only its name.
        assertTrue(ProjectRepository.updateProject(Project(2, "贰")))
        assertEquals(listOf(Project(1, "一"), Project(2, "贰")), ProjectRepository.getProjectList())

        // A Project with the same id and an empty name is enough to remove an entry, so removal
        // does not depend on the name.
        assertTrue(ProjectRepository.removeProject(Project(1, "")))
        assertEquals(listOf(Project(2, "贰")), ProjectRepository.getProjectList())
        assertTrue(ProjectRepository.removeProject(Project(2, "")))
        assertEquals(emptyList<Project>(), ProjectRepository.getProjectList())

        ProjectRepository.addProject(Project(3, "三"))
        // clearProjects empties a list that is not empty.
        ProjectRepository.clearProjects()
        assertEquals(emptyList<Project>(), ProjectRepository.getProjectList())
    }
}
