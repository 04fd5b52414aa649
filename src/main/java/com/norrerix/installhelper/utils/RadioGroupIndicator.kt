/*
 * Keeps a RadioGroup and a ViewPager in step both ways: checking a button moves the pager, and
 * selecting a page checks the matching button. At construction the visible RadioButton children
 * are numbered in order, giving two maps between button id and page index. Until setViewPager is
 * called, checking a button moves nothing. Buttons that are shown or hidden later are not
 * renumbered.
 */
package com.norrerix.installhelper.utils

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.viewpager.widget.ViewPager

/**
 * 使用RadioGroup做指示器
 */
class RadioGroupIndicator(private val radioGroup: RadioGroup) : ViewPager.OnPageChangeListener,
    RadioGroup.OnCheckedChangeListener {
    private val id2Index: MutableMap<Int, Int> = LinkedHashMap()
    private val index2Id: MutableMap<Int, Int> = LinkedHashMap()
    private var viewPager: ViewPager? = null
    /**
     * Skips hidden children and views that are not RadioButtons, so children [button, hidden
     * button, button] map to indexes 0 and 1.
     */
    private fun initIdIndexMap(radioGroup: RadioGroup) {
        var index = 0
        for (i in 0..radioGroup.childCount - 1) {
            val childAt = radioGroup.getChildAt(i)
            if (childAt.visibility == View.VISIBLE) {
                if (childAt is RadioButton) {
                    id2Index[childAt.getId()] = index
                    index2Id[index] = childAt.getId()
                    ++index
                }
            }
        }
    }

    fun setViewPager(view: ViewPager) {
        // Detaches from the previous pager so that it stops driving this group.
        this.viewPager?.removeOnPageChangeListener(this)
        this@RadioGroupIndicator.viewPager = view
        view.addOnPageChangeListener(this)
        setCurrentItem(view.currentItem)
    }

    private fun setCurrentItem(item: Int) {
        val id = getIdByIndex(item)
        id?.let {
            // Returns early when the button is already checked, which avoids a repeated check
            // callback and a pager jump.
            if (radioGroup.checkedRadioButtonId == it) {
                return
            }
            radioGroup.check(it)
        }
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        setCurrentItem(position)
    }

    override fun onPageScrollStateChanged(state: Int) {}
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        val index = getIndexById(checkedId)
        index?.let {
            // Passing false turns off smooth scrolling; the pager's onPageSelected then finds the
            // button already checked.
            viewPager?.setCurrentItem(it, false)
        }
    }

    private fun getIdByIndex(index: Int): Int? {
        return index2Id[index]
    }

    private fun getIndexById(id: Int): Int? {
        return id2Index[id]
    }

    init {
        initIdIndexMap(radioGroup)
        radioGroup.setOnCheckedChangeListener(this)
    }
}
