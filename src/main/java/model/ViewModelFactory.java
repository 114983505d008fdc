/*
 * Creates a new view model by reflection on each request, using the no-argument constructor.
 */
package model;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Creates the games' view models through their no-argument constructors.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        try {
            return modelClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible constructor, or one that throws, ends up as
            // IllegalArgumentException with the cause kept.
            throw new IllegalArgumentException("Cannot create " + modelClass.getName(), e);
        }
    }
}
