/*
 * Presents a printable credential image, tracking in print which side is shown and caching each
 * side's base64 text once fetched so flips and emails reuse it. Fetches go to UserService, or to
 * TrainingOfficerService with id for TO prints. Their callbacks store the text, stop loading and
 * hand a bitmap to the view, mostly through showCard, which also swaps a card print to its other
 * side. storeImage writes a side's cached text to a file picked by FileUtil and remembers that
 * file, which getFile and hasAlreadySaved read back. Certificates are emailed as one file, cards
 * as front and back together.
 */
package org.garrania.android.presenters.provider.credentials

import java.io.File

import org.garrania.android.enumerations.ui.Print
import org.garrania.android.services.UserService
import org.garrania.android.services.agency.TrainingOfficerService
import org.garrania.android.services.contact.ContactUsService
import org.garrania.android.utility.FileUtil
import org.garrania.android.utility.extensionfunctions.toBitmap
import org.garrania.android.views.credentials.IPrint

class PrintPresenter(val view: IPrint.View,  private var print: Print, val id: String) : IPrint.Presenter {
    /**
     * Files written by storeImage for each side; null until that side has been stored, after which
     * getFile reuses them instead of writing again.
     */
    private var frontFile: File? = null
    private var backFile: File? = null
    /**
     * Base64 image text per side; blank means not yet fetched, which email, getCardBack and
     * getFirstSide check before calling a service.
     */
    private var frontString: String
    private var backString: String

    init {
        this.frontString = ""
        this.backString = ""
    }

    private fun fileExists(file: File?): Boolean {
        return file?.exists() ?: false
    }

    override fun isCertificate() : Boolean{
        return print == Print.Certificate
    }

    override fun isProvisional() : Boolean{
        return print == Print.Provisional
    }

    override fun doesImageExist(): Boolean {
        // A stored file counts for this check only when the print is not a TO one.
        return FileUtil.fileExists(print) && !print.isTO()
    }

    override fun saveImage(overWrite: Boolean): File{
        return storeImage(overWrite, print)
    }

    override fun hasAlreadySaved() : Boolean{
        // Looks only at files stored by this presenter instance; a side never stored yields false.
        val file = if(print.isBack()) backFile else frontFile
        return fileExists(file)
    }

    private fun getFile(print: Print) : File {
        return if(print.isBack()){
            backFile?: storeImage(print = print)
        }else{
            frontFile?: storeImage(print = print)
        }
    }

    override fun email() {
        // A certificate is emailed as a single image stored from its current cached text.
        if(isCertificate()) view.onEmailReady(ContactUsService.createEmailWithAttachments(storeImage(print = print)))
        else{
            // A card email needs both sides, so the back image is fetched once and then reused.
            // The fetch shows the loading screen, which view.onError closes on a failure.
            if(backString.isBlank()){
                val onBack: (String) -> Unit = {
                    backString = it
                    view.stopLoading()
                    formCardEmail()
                }
                view.load()
                if(print.isTO()) TrainingOfficerService.printCard(Print.TOBack, onBack, { view.onError(it) }, id)
                else UserService.print(Print.CardBack, onBack, { view.onError(it) })
            }
            else formCardEmail()
        }
    }

    private fun formCardEmail(){
        // Both sides go through getFile, so a side already stored is reused and a missing one is
        // first written from its cached text.
        val front = getFile(if(print.isTO()) Print.TOFront else Print.CardFront)
        val back = getFile(if(print.isTO()) Print.TOBack else Print.CardBack)
        // If either file is missing, nothing is sent and the view gets no callback.
        if(back.exists() && front.exists())
            view.onEmailReady(ContactUsService.createEmailWithAttachments(front, back))
    }

    override fun flipCard() {
        if(print.isFront())  getCardBack()
        else getFirstSide()
    }

    override fun addToWallet() {}

    /**
     * Picks the target file, writes the matching cached text into it when any is held, and records
     * it as the front or back file; a blank string leaves the file unwritten but still recorded.
     */
    private fun storeImage(overWrite: Boolean = false, print: Print) : File {
        // Training officer cards are stored per id and always overwritten
        val file = if(print.isTO())  FileUtil.getFirstAvailableFile("${id}_${print.storage}", true)
                    else  FileUtil.getFirstAvailableFile(print.storage, overWrite)

        // The side comes from the print argument, not the presenter's current print, so
        // formCardEmail can store the back while the front is on screen.
        val s = if(print.isFront()) frontString else backString
        if(!s.isBlank())FileUtil.storeBase64ToFile(s, file)

        when(print){
            // Any print other than the two back values, including Certificate, is recorded as the
            // front file.
            Print.CardBack, Print.TOBack ->  backFile = file
            else -> frontFile = file
        }

        return file
    }

    private fun showCard(it: String) {
        view.presentBitmap(it.toBitmap())
        // After this swap print names the side now on screen; for example, showing a fetched back
        // while print is CardFront sets it to CardBack. Certificate and Provisional stay as they
        // are.
        print = when(print){
            Print.CardBack ->  Print.CardFront
            Print.TOBack ->  Print.TOFront
            Print.TOFront -> Print.TOBack
            Print.CardFront ->  Print.CardBack
            else -> {
                print
            }
        }
    }

    override fun getCardBack(){
        fun onComplete(it: String){
            backString = it
            view.stopLoading()
            showCard(it)
        }
        fun onError(it: String){ view.onError(it) }

        // A cached back skips the network; otherwise only a front print starts a fetch, and a back
        // or non-card print does nothing.
        if(!backString.isBlank()) showCard(backString)
        else if(print.isFront() && !print.isTO()){
            view.load()
            UserService.print(Print.CardBack, ::onComplete, ::onError)
        }
        else if(print == Print.TOFront) {
            view.load()
            TrainingOfficerService.printCard(Print.TOBack, ::onComplete, ::onError, id)
        }
    }

    override fun getFirstSide(){
        fun onComplete(it: String){
            frontString = it
            view.stopLoading()
            if(print.isBack()) showCard(it) else view.presentBitmap(it.toBitmap())
        }
        fun onError(it: String){ view.onError(it) }

        // The cached path goes through showCard, which also swaps print; a fresh fetch always
        // requests the front side and swaps print only when a back was showing. The first load
        // comes with the screen's own loading screen; a flip back shows one here.
        if(!frontString.isBlank()) { showCard(frontString); return }
        if(print.isBack()) view.load()
        val side = when(print){
            Print.TOBack -> Print.TOFront
            Print.CardBack -> Print.CardFront
            else -> print
        }
        // Only TOFront goes to TrainingOfficerService; card sides and any other print go to
        // UserService.
        if(side == Print.TOFront) TrainingOfficerService.printCard(side, ::onComplete, ::onError, id)
        else UserService.print(side, ::onComplete, ::onError)
    }
}
