package de.ixlenor.holztraining.enums;

/**
 * Identifies the app's navigation screens; each trailing comment gives that constant's ordinal.
 */
public enum ENavigationIDs {
    Home, // = 0
    Learn, // = 1
    Exam, // = 2
    Shop, // = 3
    Analytics, // = 4
    Help, // = 5
    Imprint, // = 6
    Privacy, // = 7
    Tutorial, // = 8
    LearnCat // = 9
}
