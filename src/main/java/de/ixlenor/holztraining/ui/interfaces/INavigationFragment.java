/*
 * Lets a fragment report which navigation destination it represents.
 */
package de.ixlenor.holztraining.ui.interfaces;

import de.ixlenor.holztraining.enums.ENavigationIDs;

public interface INavigationFragment {
    ENavigationIDs which();
}
