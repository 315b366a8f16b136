package com.ralsadex.gallery.faces;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.app.PermissionActivity;
import com.tclhz.gallery.R;


/**
 * Hosts one face-album fragment over the window content. Both Back and Up leave select mode in
 * steps before they close the screen.
 */
public class CyveNixActivity extends AppCompatActivity {

    private FaceShowsAlbumFragment albumFragment;
    /////////


    /*Buscar el Fragmento dentro de la Activity y configurar la barra de
    *herramientas
     */
    private void setupAlbumFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        //Busco el Fragment por su etiqueta; si no existe lo creo y lo pongo en el contenido de la Activity
        if ((albumFragment = (FaceShowsAlbumFragment)
                fragmentManager.findFragmentByTag("FaceClassifyShowsAlbumFragment")) == null) {
            // Looking up the tag first lets a recreated activity reuse the fragment the manager
            // restored, instead of stacking a second one over android.R.id.content. The add uses
            // the same tag string, so the two must stay equal.
            albumFragment = new FaceShowsAlbumFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(android.R.id.content, albumFragment, "FaceClassifyShowsAlbumFragment");
            transaction.commit();
        }

        ActionBar actionBar = getSupportActionBar();
        //La barra puede no existir, por eso se comprueba antes de configurarla
        if (actionBar != null) {
            //Muestra el botón de "Volver atrás" en la barra
            actionBar.setDisplayHomeAsUpEnabled(true);

            //Ícono de flecha gris para el botón de volver
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey);

            //Sombra ligera debajo de la barra
            actionBar.setElevation(2);
        }
    }

    /////////
    @Override
    public void onBackPressed() {
        // Back takes two presses to leave selection. With albums checked it empties the selection
        // but stays in select mode. With none checked it leaves select mode. Only outside select
        // mode does the activity close.
        if (albumFragment != null && albumFragment.isSelectMode()) {
            int selectedCount = albumFragment.getSelectedCount();
            if (selectedCount > 0) {
                albumFragment.resetSelectionState();
            } else {
                albumFragment.exitSelectionMode();
            }
        } else {
            super.onBackPressed();
        }
    }
    /*PARA QUE EXISTE el onBackPressed:Cuando un usuario está en el grid seleccionando álbumes (modo
    *selección), presionar "Atrás"           NO          cierra la pantalla; lo
    * que hace es limpiar la selección o salir del modo selección
    * */

    ////
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate must still be called before returning. It gets null so no saved fragments
        // are restored here, and the real saved state goes to the permission screen.
        if (!PermissionActivity.hasAllPermissions(this)) {
            super.onCreate(null);
            PermissionActivity.jumpToActivityWithState(this, savedInstanceState);
            return;
        }
        // When nothing was saved, the bundle held by the application is used as the restore state.
        if (savedInstanceState == null) {
            savedInstanceState = GalleryApplication.getInstance().takePendingBundle();
        }
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate so the fragment manager and the action bar already exist.
        setupAlbumFragment();
    }



    //Aqui detecto cuando el usuario toco el boton back de la parte superior de mi barra

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        //Comprueba que hizo click el usuario
        if (menuItem.getItemId() == android.R.id.home) {
            //Detecta el click en el boton de regreso
            if (albumFragment != null && albumFragment.isSelectMode()) {
                //pregunto: Esta el usuario en modo seleccion
                int checkedItemCount = albumFragment.getSelectedCount();
                //obtiene la cantidad de albumes seleccionados actualmente
                if (checkedItemCount > 0) {

                    albumFragment.resetSelectionState();
                    //limpia la seleccion del usuario
                } else {
                    albumFragment.exitSelectionMode();
                    //sale del modo seleccion, ocultando el menu flotante
                    //y borrando las marcas visuales
                }
            } else {
                //cierro la pantalla

                finish();
            }
        }
        // Up is handled above, but the event is still passed to super and its result is returned.
        return super.onOptionsItemSelected(menuItem);
    }
}
