// Stand-in for the IDE's Project.
package com.intellij.openapi.project

class Project(val basePath: String)
