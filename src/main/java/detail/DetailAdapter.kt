package detail

import androidx.fragment.app.Fragment
import com.braritro.market.binding.FragmentBindingComponent

/** The binding component of the lists in a detail page's parts: the page's fragment. */
class DetailAdapter(fragment: Fragment) : FragmentBindingComponent(fragment)
