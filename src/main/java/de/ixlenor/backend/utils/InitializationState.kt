/*
 * Ordered stages of first-time setup, starting at IDLE and ending with DONE.
 */
package de.ixlenor.backend.utils

enum class InitializationState {
    IDLE, TOPICS, PACKAGES, RELATED, QUESTIONS, DONE
}
