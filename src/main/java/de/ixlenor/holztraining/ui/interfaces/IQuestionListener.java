/*
 * Callback reporting whether an answer was correct, a topic to start, and completion.
 */
package de.ixlenor.holztraining.ui.interfaces;

import de.ixlenor.database.relations.Topic;

public interface IQuestionListener {
    public void result(boolean correct);
    public void startTopic(Topic topic);
    public void done();
}
