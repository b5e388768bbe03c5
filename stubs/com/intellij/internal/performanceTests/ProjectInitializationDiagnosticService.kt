// Stand-in for the IDE's ProjectInitializationDiagnosticService: it records nothing.
package com.intellij.internal.performanceTests

import com.intellij.openapi.project.Project

object ProjectInitializationDiagnosticService {
  fun registerTracker(project: Project, name: String) = this
  fun activityFinished() {}
}
