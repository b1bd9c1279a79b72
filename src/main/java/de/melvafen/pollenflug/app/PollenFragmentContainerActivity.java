package de.melvafen.pollenflug.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import de.elvivio.android.application.databinding.ActivityFragmentBinding;
import de.melvafen.pollenflug.util.WindowHelper;

import java.util.Objects;

/**
 * Hosts one fragment whose class comes from the launch intent. All intent extras, EXTRA_TITLE
 * included, become the fragment's arguments.
 */
public class PollenFragmentContainerActivity extends AppCompatActivity
{
    /**
     * Extra of FragmentClass's Actual Class to be created
     * If Class is not available EXTRA_FRAGMENT_CLASSNAME can be used instead
     */
    public static final String EXTRA_FRAGMENT_CLASS = "ser_fragmentClass";
    /**
     * Extra of FragmentClass's Class name to be created via Reflection.
     * Use this only of EXTRA_FRAGMENT_CLASS is not usable.
     * @deprecated Use {@link #EXTRA_FRAGMENT_CLASS} instead.
     */
    @Deprecated
    public static final String EXTRA_FRAGMENT_CLASSNAME = "string_fragmentClassName";
    /**
     * Extra key for a title
     */
    public static final String EXTRA_TITLE = "string_title";

    private ActivityFragmentBinding binding;

    private Fragment mFragment;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        WindowHelper.setEdgeToEdgeMode(this.findViewById(android.R.id.content));

        binding = ActivityFragmentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        FragmentManager fragmentManager = getSupportFragmentManager();

        Class<? extends Fragment> fragmentClass;
        try
        {
            // The class extra wins. If it is absent, the class-name extra is used, and if both are
            // absent requireNonNull throws into the catch below.
            fragmentClass = (Class<? extends Fragment>) getIntent().getSerializableExtra(EXTRA_FRAGMENT_CLASS);
            if (fragmentClass == null)
            {   // fallback for direct use of EXTRA_FRAGMENT_CLASSNAME
                //noinspection deprecation
                fragmentClass = (Class<? extends Fragment>) Class.forName(Objects.requireNonNull(getIntent().getStringExtra(EXTRA_FRAGMENT_CLASSNAME)));
            }

            // Reuse a fragment restored by the fragment manager after recreation.
            mFragment = fragmentManager.findFragmentById(binding.contentContainer.getId());
            if (mFragment != null)
            {
                return;
            }

            // The fragment class needs an accessible no-argument constructor.
            mFragment = fragmentClass.newInstance();
            mFragment.setArguments(getIntent().getExtras());

            fragmentManager
                    .beginTransaction()
                    .replace(binding.contentContainer.getId(), mFragment)
                    .commitAllowingStateLoss();

        } catch (ClassNotFoundException|InstantiationException|IllegalAccessException|ClassCastException|NullPointerException e) {
            e.printStackTrace();
        }
    }

}
