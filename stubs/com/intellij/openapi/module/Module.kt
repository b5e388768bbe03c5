// Stand-in for the IDE's Module.
package com.intellij.openapi.module

import com.intellij.openapi.project.Project

class Module(val name: String, val project: Project)
