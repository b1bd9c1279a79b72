package de.melvafen.pollenflug.app;

import de.elvivio.app.AppFirstLevelActivity;
import de.melvafen.pollenflug.R;

/**
 * Klasse für alle von Application direkt erreichbaren Activity (Hauptfunktion, keine Hilfsfunktionen)
 */
public abstract class PollenFirstLevelActivity extends AppFirstLevelActivity {

	/**
	 * Points at the shared customToolbar layout. PollenSecondLevelActivity returns the same three
	 * ids.
	 */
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
