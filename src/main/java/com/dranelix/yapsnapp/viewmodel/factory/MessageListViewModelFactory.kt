/*
 * Builds a MessageListViewModel for ViewModelProvider from the application and the conversation
 * id, a string, held since construction.
 */
package com.dranelix.yapsnapp.viewmodel.factory

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranelix.yapsnapp.viewmodel.MessageListViewModel

/**
 * Builds a [MessageListViewModel] with its constructor arguments.
 */
class MessageListViewModelFactory(private val mApp: Application, private val mConversationId: String) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Every call builds a new model for the same conversation id, whatever modelClass asks
        // for.
        return MessageListViewModel(mApp, mConversationId) as T
    }
}
