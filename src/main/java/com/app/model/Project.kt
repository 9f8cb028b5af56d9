/*
 * A mutable pair of a numeric id and a project name.
 */
package com.app.model

data class Project(var id: Int, var projectName: String)
