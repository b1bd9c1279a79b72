/*
 * Gives the base class the view ids of the custom toolbar, its logo and its title, the same ids
 * PollenFirstLevelActivity returns.
 */
package de.melvafen.pollenflug.app;

import de.elvivio.app.AppSecondLevelActivity;
import de.melvafen.pollenflug.R;

/**
 * Klasse für alle von anderen Activity (Hauptfunktionen) erreichbaren Hilfs-Activity
 */
public abstract class PollenSecondLevelActivity extends AppSecondLevelActivity {

	@Override
	protected int getToolbarId() {
		return R.id.customToolbar;
	}

	@Override
	public int getCustomToolbarLogoResId() {
		return R.id.toolbar_logo;
	}

	@Override
	public int getCustomToolbarTitleResId() {
		return R.id.actionbar_title;
	}
}
