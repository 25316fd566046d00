/*
 * Shows a three-column grid of podcast items, with a title, for the category held in an
 * activity-scoped CategoryViewModel, and opens a detail screen when an item is tapped. Every
 * emission of the view model's podcasts LiveData rebuilds the list adapter, resets the title and
 * replays a one-second card colour animation. On the first resume, the fragment applies the saved
 * category or, if there is none, shows the category selection dialog. The language row reopens
 * that dialog at any time.
 */
package app.ui

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.radio.util.AnalyticsLogger
import app.splash.CategoryViewModel
import app.ui.adapter.SelectableAdapter
import com.telvatro.radiolite.R
import com.telvatro.radiolite.activities.PodcastDetailActivity
import com.telvatro.radiolite.models.PodcastHead
import com.telvatro.radiolite.models.Selectable

class PodcastCategoryFragment : Fragment(), SelectableAdapter.SelectableListener {

    private lateinit var viewModel: CategoryViewModel
    private lateinit var recyclerView: RecyclerView
    /**
     * Lives on the fragment instance rather than the view, so the saved-category check runs once
     * per instance, not on every resume.
     */
    private var languageChecked=false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.section_podcast_category_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so the view model instance is shared with other fragments of the
        // same activity.
        viewModel = ViewModelProvider(requireActivity()).get(CategoryViewModel::class.java)

        // Tied to viewLifecycleOwner, so the observer is dropped when the view is destroyed.
        // LiveData delivers only once the view is started, which comes after recyclerView is
        // assigned below.
        viewModel.podcasts.observe(viewLifecycleOwner) { podcasts ->
            onDataLoaded(view, podcasts)
        }

        val selectLanguage: RelativeLayout = view.findViewById<RelativeLayout>(R.id.selectLanguage)!!
        selectLanguage.setOnClickListener {
            onLanguageClick(it)
        }


        recyclerView = view.findViewById<RecyclerView>(R.id.list_recyclerview)!!
        recyclerView.setHasFixedSize(true)
        // The grid uses three columns; for example, seven items fill rows of 3, 3 and 1.
        recyclerView.layoutManager = GridLayoutManager(context, 3)

        ViewCompat.setNestedScrollingEnabled(recyclerView, false) // Disable nested scrolling
    }

    override fun onResume() {
        super.onResume()

        if(!languageChecked){
            languageChecked=true
            // A null result means no category was saved yet, which is the case that triggers the
            // selection dialog.
            val category=viewModel.loadSavedCategory(requireContext())
            if(category==null) {
                val dialog = CategorySelectionFragment()
                // Uses the same tag as onLanguageClick.
                dialog.show(
                    parentFragmentManager,
                    "LanguageSelectionDialog"
                )
            }else{
                viewModel.selectCategory(category)
            }

        }

    }


    private fun onDataLoaded(view: View, data: List<Selectable>?) {
        animateCardColor()

        val title = view.findViewById<TextView>(R.id.text_podcast_category_title)!!
        title.text = viewModel.categoryTitle

        // Each emission replaces the whole adapter with one holding the complete new list.
        showPodcasts(data!!)
    }

    private fun showPodcasts(data: List<Selectable>) {
        // This fragment is passed as the adapter's listener, so item taps arrive in
        // onSelectableClick.
        recyclerView.adapter = SelectableAdapter(context, data, this)
    }

    private fun animateCardColor() {
        val view = requireView()
        val cardView = view.findViewById<CardView>(R.id.card_layout)!!

        val colorStart = ContextCompat.getColor(requireContext(), R.color.category_begin)
        val colorEnd = ContextCompat.getColor(requireContext(), R.color.category_ended)

        // ArgbEvaluator blends each colour channel separately, moving from category_begin to
        // category_ended over 1000 ms.
        val animator = ValueAnimator.ofObject(ArgbEvaluator(), colorStart, colorEnd).apply {
            duration = 1000
            addUpdateListener { applyAnimatedColor(cardView, it) }
        }
        animator.start()
    }

    private fun applyAnimatedColor(cardView: CardView, animator: ValueAnimator) {
        // The value is an Int because the animator was built from two Int colours with
        // ArgbEvaluator.
        val color = animator.animatedValue as Int
        cardView.setCardBackgroundColor(color)
    }

    private fun onLanguageClick(v: View) {
        AnalyticsLogger.logEvent(context, "podcast_language_click")
        val dialog = CategorySelectionFragment()
        dialog.show(parentFragmentManager, "LanguageSelectionDialog")
    }

    override fun onSelectableClick(selectable: Selectable?) {
        // The key is the item code, as podcastContent/<code> and PodcastListFragment have it.
        val category=selectable!!.code
        // Each tapped item must be a PodcastHead for this cast to succeed.
        PodcastDetailActivity.launch(context, selectable as PodcastHead, category)
    }
}
