/*
 * Keeps the project list as one Gson JSON string under the "project_manager" key through SpUtils.
 * Each add, update or remove reads the whole list, changes it in memory and writes it all back, so
 * every change costs a full parse and serialise.
 */
package app.repo

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.app.model.Project

object ProjectRepository {

    fun addProject(project: Project) {
        val allProject = getProjectList()
        allProject.add(project)
        saveProjectList(allProject)
    }

    /**
     * Copies only projectName onto each stored project with the same id. Returns true even if no
     * id matched, and false only if reading or writing throws.
     */
    fun updateProject(project: Project): Boolean {
        try {
            val allProject = getProjectList()
            val it: Iterator<Project> = allProject.iterator()
            while (it.hasNext()) {
                val next = it.next()
                if (next.id == project.id) {
                    next.projectName=project.projectName
                }
            }
            saveProjectList(allProject)
            return true
        } catch (e: Exception) {
        }
        return false
    }
    fun removeProject(project: Project): Boolean {
        try {
            val allProject = getProjectList()
            var matched: Project? = null
            val it: Iterator<Project> = allProject.iterator()
            while (it.hasNext()) {
                val next = it.next()
                if (next.id == project.id) {
                    matched = next
                }
            }
            // Only one entry is removed, even if several share the id.
            if (matched != null) allProject.remove(matched)
            // saveProjectList ignores empty lists, so the key is cleared directly here; otherwise
            // the removed project would stay stored.
            if (allProject.size > 0) {
                saveProjectList(allProject)
            } else {
                SpUtils.putString("project_manager", "")
            }
            return true
        } catch (e: Exception) {
        }
        return false
    }

    fun clearProjects() {
        SpUtils.putString("project_manager", "")
    }

    fun saveProjectList(allProject: MutableList<Project>) {
        if(allProject.isEmpty()){
            return
        }
        val gson = Gson()
        val result = gson.toJson(allProject)
        SpUtils.putString("project_manager", result)
    }

    fun getProjectList(): MutableList<Project> {
        val saveResult = SpUtils.getString("project_manager")

        // No stored string yields a new empty list rather than null.
        if (TextUtils.isEmpty(saveResult)) {
            return mutableListOf<Project>()
        }
        val gson = Gson()
        val typeToken = object : TypeToken<List<Project>>() {}.type
        return gson.fromJson(saveResult, typeToken)
    }
}
