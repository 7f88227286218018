/*
 * Declares two shared string constants, a project id and the key "message".
 */
package com.pridevio.aakaaraa;

public interface SkParentConfig {
    // Google project id
    String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";

    String MESSAGE_KEY = "message";

}
