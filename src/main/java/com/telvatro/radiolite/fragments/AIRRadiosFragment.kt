/*
 * Shows a radio screen for one selected category, with three 3-column station grids, a fixed row
 * of three shortcut tabs, and a header that reopens the category picker. On view creation it gets
 * the activity-scoped StateViewModel and observes its category content. It then either restores
 * the saved category or shows the picker dialog when none is saved. Each content emission animates
 * the header card, writes the state name, attaches fresh grid adapters and hides any section whose
 * list is empty. Station clicks go to the host activity's playItem, and tab clicks start the
 * search or list activities.
 */
package com.telvatro.radiolite.fragments

import app.ui.adapter.SelectableAdapter
import app.ui.adapter.TabAdapter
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvatro.radiolite.R
import com.telvatro.radiolite.activities.BaseActivity
import com.telvatro.radiolite.activities.RefreshListActivity
import com.telvatro.radiolite.activities.SearchActivity
import com.telvatro.radiolite.models.SecondaryTab
import com.telvatro.radiolite.models.Selectable
import com.telvatro.radiolite.models.Station
import com.telvatro.radiolite.models.CategoryContent
import app.ui.CategoryDialogFragment
import app.radio.util.AnalyticsLogger
import app.splash.StateViewModel

class AIRRadiosFragment : Fragment(), TabAdapter.TabListener, SelectableAdapter.SelectableListener {
    /**
     * Obtained with requireActivity() as owner, so every fragment of the same activity that asks
     * for StateViewModel this way gets this same instance.
     */
    private lateinit var viewModel: StateViewModel
    private lateinit var airRecyclerView: RecyclerView
    private lateinit var airNatWorldRecyclerView: RecyclerView
    private lateinit var otherRecyclerView: RecyclerView
    /**
     * Built once per view from getNatWorldStations(), unlike the other two grids, whose adapters
     * are rebuilt on every content emission.
     */
    private lateinit var natWorldListAdapter: SelectableAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_main_air_radios, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(requireActivity()).get(StateViewModel::class.java)
        // The observer is bound to viewLifecycleOwner, so it stops receiving content once this
        // view is destroyed.
        viewModel.getCategoryContent().observe(viewLifecycleOwner) { bindRadioData(view, it) }

        // requireView() inside this call works here because onCreateView has already returned the
        // inflated view.
        setUpSecondaryTabsView()

        view.findViewById<RelativeLayout>(R.id.locationlayout)!!.setOnClickListener {
            openStateDialog(view)
        }

        airRecyclerView = view.findViewById<RecyclerView>(R.id.recyclerViewList)!!
        airRecyclerView.setHasFixedSize(true)
        airRecyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        // Disabling nested scrolling lets the grid move with its enclosing scroll container
        // instead of scrolling on its own.
        ViewCompat.setNestedScrollingEnabled(airRecyclerView, false)

        airNatWorldRecyclerView = view.findViewById<RecyclerView>(R.id.natWorldRecyclerViewList)!!
        airNatWorldRecyclerView.setHasFixedSize(true)
        airNatWorldRecyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        ViewCompat.setNestedScrollingEnabled(airNatWorldRecyclerView, false)
        natWorldListAdapter = SelectableAdapter(
            requireContext(),
            viewModel.getNatWorldStations(),
            this
        )

        otherRecyclerView = view.findViewById<RecyclerView>(R.id.otherRecyclerViewList)!!
        otherRecyclerView.setHasFixedSize(true)
        otherRecyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        ViewCompat.setNestedScrollingEnabled(otherRecyclerView, false)

        val category = viewModel.loadSavedCategory(requireContext())

        // A null result means no category has been saved yet, so the picker opens under the same
        // tag that openStateDialog uses.
        if (category == null) {
            val categoryDialogFragment = CategoryDialogFragment()
            categoryDialogFragment.show(parentFragmentManager, "StateSelectionDialog")
        } else {
            viewModel.selectCategory(category)
        }
    }

    override fun onTabSelected(tab: SecondaryTab?) {}

    override fun onTabButtonClick(tab: SecondaryTab?) {
        // The tab is matched by its display text against the same string resources that
        // createSecondaryTabs uses, so a name that matches none does nothing; a null tab throws
        // because of !!.
        when (tab!!.name) {
            getString(R.string.radio_search) -> {
                SearchActivity.start(requireContext(), false)
            }
            getString(R.string.main_tab_favorites) -> {
                RefreshListActivity.start(
                    requireContext(),
                    "RADIO_FAVORITES"
                )
            }

            getString(R.string.main_tab_recents) -> {
                RefreshListActivity.start(requireContext(), "RADIO_RECENTS")
            }
        }
    }

    override fun onSelectableClick(selectable: Selectable?) {
        // Both casts are unchecked: the host must be a BaseActivity and the clicked item a
        // Station, or a ClassCastException is thrown.
        val baseActivity = activity as BaseActivity
        baseActivity.playItem(selectable as Station)
    }

    /**
     * Builds the tabs in the order search, favorites, recents; onTabButtonClick relies on these
     * names to pick the action.
     */
    private fun createSecondaryTabs(): List<SecondaryTab> {
        val tabList: MutableList<SecondaryTab> = ArrayList()
        tabList.add(SecondaryTab(getString(R.string.radio_search), R.drawable.search_normal, true))
        tabList.add(
            SecondaryTab(
                getString(R.string.main_tab_favorites),
                R.drawable.favorites_h,
                true
            )
        )
        tabList.add(
            SecondaryTab(
                getString(R.string.main_tab_recents),
                R.drawable.ic_history_24,
                true
            )
        )
        return tabList
    }

    private fun setUpSecondaryTabsView() {
        val secondaryTabRecycler: RecyclerView = requireView().findViewById<RecyclerView>(R.id.secondaryTabRecycler)!!
        secondaryTabRecycler.setHasFixedSize(true)

        val layoutManager: LinearLayoutManager =
            object : LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }

        secondaryTabRecycler.layoutManager = layoutManager
        ViewCompat.setNestedScrollingEnabled(secondaryTabRecycler, false)
        secondaryTabRecycler.setNestedScrollingEnabled(false)
        val secondaryTabAdapter: TabAdapter = TabAdapter(requireContext(), createSecondaryTabs(), this)
        secondaryTabRecycler.adapter = secondaryTabAdapter
    }

    private fun openStateDialog(view: View) {
        // Logs an analytics event, then shows the same dialog as the first-run path in
        // onViewCreated.
        AnalyticsLogger.logEvent(requireContext(), "state_selector_opened")
        val categoryDialogFragment = CategoryDialogFragment()
        categoryDialogFragment.show(parentFragmentManager, "StateSelectionDialog")
    }

    /**
     * Runs once per content emission, so the header animation replays and all three sections are
     * refreshed every time the category content changes.
     */
    private fun bindRadioData(view: View, content: CategoryContent) {
        animateCardBackground()
         val stationName: TextView = view.findViewById<TextView>(R.id.state_name)!!
        stationName.text = viewModel.getStateName()
        updateAirRecycler(content.getAirStations())
        updateNatWorldRecycler()
        updateOtherRecycler(content.getOtherStations())
    }

    private fun updateAirRecycler(list: List<Selectable>) {
        // A new adapter replaces the previous one on each call, so the grid is rebuilt from
        // scratch rather than diffed.
        airRecyclerView.adapter = SelectableAdapter(requireContext(), list, this)
    }

    private fun updateNatWorldRecycler() {
        val cardView: CardView = requireView().findViewById<CardView>(R.id.nat_air_card)!!
        // Visibility depends on the adapter built once in onViewCreated, not on the new content.
        // For example, if getNatWorldStations() returned no items then, this card stays hidden on
        // every later binding.
        if (natWorldListAdapter.itemCount == 0) {
            cardView.setVisibility(View.GONE)
            airNatWorldRecyclerView.setVisibility(View.GONE)
            return
        }
        cardView.setVisibility(View.VISIBLE)
        airNatWorldRecyclerView.setVisibility(View.VISIBLE)
        airNatWorldRecyclerView.adapter = natWorldListAdapter
    }

    private fun updateOtherRecycler(list: List<Selectable>) {
        val cardView: CardView = requireView().findViewById<CardView>(R.id.other_air_card)!!
        // For an empty list the card and grid are hidden and the return skips the adapter swap, so
        // the previous adapter stays attached but out of view.
        if (list.isEmpty()) {
            cardView.setVisibility(View.GONE)
            otherRecyclerView.setVisibility(View.GONE)
            return
        }
        cardView.setVisibility(View.VISIBLE)
        otherRecyclerView.setVisibility(View.VISIBLE)
        otherRecyclerView.adapter = SelectableAdapter(requireContext(), list, this)
    }

    private fun animateCardBackground() {
        val cardView = requireView().findViewById<CardView>(R.id.card_view)!!
        val startColor = ContextCompat.getColor(requireContext(), R.color.airCardBg)
        val endColor = ContextCompat.getColor(requireContext(), R.color.airCardColor)
        // ArgbEvaluator blends each color channel separately. Halfway through, a channel going
        // from 0 to 200 reads 100.
        val colorAnimation: ValueAnimator = ValueAnimator.ofObject(ArgbEvaluator(), startColor, endColor)
        colorAnimation.duration = 1000 // Set the animation duration in milliseconds

        // Each call creates and starts a new one-second animator; earlier animators are not
        // cancelled here.
        colorAnimation.addUpdateListener { animation -> applyAnimatedColor(cardView, animation) }
        colorAnimation.start()
    }

    private fun applyAnimatedColor(cardView: CardView, animation: ValueAnimator) {
        // The cast to Int holds because the animator was built from the two Int color values with
        // ArgbEvaluator.
        val animatedColor = animation.animatedValue as Int
        cardView.setCardBackgroundColor(animatedColor)
    }
}
