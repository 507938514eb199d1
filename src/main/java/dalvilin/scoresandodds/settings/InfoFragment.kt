/*
 * Sets the version text and three click handlers once the view exists. The binding is held only
 * between onCreateView and onDestroyView. The close button pops this page from the parent fragment
 * manager's back stack.
 */
package dalvilin.scoresandodds.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.databinding.FragmentInfoSettingsBinding
import dalvilin.scoresandodds.util.LocalStorage
import dalvilin.scoresandodds.util.OddsApplicationUtils

/**
 * App info over the settings screen: the version, rating the app (the rate link from the startup
 * values) and a mail to the makers.
 */
class InfoFragment : Fragment() {
    private var _binding: FragmentInfoSettingsBinding? = null
    /**
     * Throws if read outside that window, e.g. from a callback that runs after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentInfoSettingsBinding.inflate(inflater, container, false).also { _binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val version = OddsApplicationUtils.getAppVersion(requireContext())
        binding.tvVersionLuno.text = getString(R.string.info_version, version)
        binding.btnRateApp.setOnClickListener {
            // The URL is read on each tap; when it is null the tap does nothing.
            LocalStorage.from(requireContext()).rateAppUrl?.let {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
            }
        }
        binding.btnContactUs.setOnClickListener {
            // ACTION_SENDTO with a mailto: URI limits the handlers to mail apps; the subject
            // format is filled with the version and build.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.info_contact_email)))
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.info_contact_subject, version, OddsApplicationUtils.getAppBuild(requireContext())))
            startActivity(Intent.createChooser(intent, getString(R.string.info_contact_us)))
        }
        binding.btnClose.setOnClickListener {
            parentFragmentManager.popBackStack()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed views.
        _binding = null
    }
}
