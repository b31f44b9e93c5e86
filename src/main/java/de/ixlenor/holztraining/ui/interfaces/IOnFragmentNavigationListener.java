/*
 * Implemented by the host activity, which HamburgerMenu casts to this type to receive navigation
 * requests.
 */
package de.ixlenor.holztraining.ui.interfaces;

import de.ixlenor.holztraining.enums.ENavigationIDs;

public interface IOnFragmentNavigationListener {
    void onFragmentNavigation(ENavigationIDs path);
    void onLectionSelectionTopic(String topic);
}
