package app.storage

import elvibex.office.viewer.filereader.R

import android.content.Intent
import android.content.res.Configuration
import android.widget.Toast
import lib.common.base.activity.BaseActivity
import listeners.DismissListener
import saf.StorageHelper
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref

/**
 * SAF 기반 저장소 접근 기능을 제공하는 추상 클래스
 *
 * 주요 기능:
 * 1. SAF 기반 Root 접근 요청
 * 2. 안내 다이얼로그 표시
 * 3. 선택된 URI 검증 및 영속화
 * 4. 권한 획득 후 콜백 실행
 *
 * 사용법:
 * - requestAccess() 호출 시 권한이 없으면 안내 다이얼로그 표시
 * - 권한 획득 후 onAccessReady() 콜백 실행
 *
 * 주의사항:
 * - storageHelper는 lazy 초기화됨
 */
abstract class StorageAccessActivity : BaseActivity() {

    /** SAF 권한 요청 코드 상수 */
    val requestCode: Int = 500

    /** 저장소 접근 헬퍼 (SAF 기반) */
    val storageHelper: StorageHelper by lazy {
        StorageHelper(this)
    }

    /** 현재 표시 중인 안내 다이얼로그 */
    var guideDialog: AccessDialog? = null

    /** 클론 검증용 문서 ID 임시 보관 */
    var cloneDocId: String = ""

    /**
     * Root 접근 권한 요청
     *
     * 처리 순서:
     * 1. 지원 여부, Root 경로 일치, 설정 상태, 권한 보유 여부 확인
     * 2. 권한이 없으면 안내 다이얼로그 표시
     * 3. 콜백을 storageCallback에 저장
     * 4. 권한 요청이 필요 없으면 즉시 콜백 실행
     *
     * @param mountPoint Root 마운트 경로
     * @param onGranted 권한 획득 후 실행할 콜백
     */
    fun requestAccess(mountPoint: String, onGranted: (Boolean) -> Unit) {
        val rootBase = storageHelper.rootPath()

        // 권한이 필요한 상황인지 확인
        val needsAccess = storageHelper.isSupported() &&
                storageHelper.matchesRoot(mountPoint, rootBase) &&
                !storageHelper.isUnset(rootBase) &&
                !storageHelper.hasPermission()

        // Unsupported storage, another mount point, an unset root or an existing permission all
        // skip the dialog and report success immediately.
        if (needsAccess) {
            // 권한 요청 필요 - 안내 다이얼로그 표시
            runOnUiThread { showGuideDialog(mountPoint) }
            // The callback is kept in the companion object, so it is shared by all instances and
            // is only invoked later from onActivityResult.
            storageCallback = onGranted
        } else {
            // 권한 요청 불필요 - 즉시 성공 콜백 실행
            onGranted(true)
        }
    }

    /** 권한 획득 및 URI 저장 후 호출되는 추상 메서드 */
    abstract fun onAccessReady()

    abstract fun onAccessGranted()

    /**
     * Root 안내 다이얼로그 표시
     *
     * 처리 과정:
     * 1. Activity 생명주기 확인 (파괴/종료 시 중단)
     * 2. 다이얼로그 생성 및 설정
     * 3. Dismiss 리스너 등록
     * 4. 다이얼로그 표시
     *
     * @param mountPoint Root 마운트 경로
     */
    fun showGuideDialog(mountPoint: String) {
        // Activity가 종료되는 중이면 다이얼로그 표시하지 않음
        if (isDestroyed || isFinishing) return

        // The same instance goes to both the dialog context and the dismiss listener.
        val guideDismissHandled = Ref.BooleanRef()
        val dialogContext = DialogContext(guideDismissHandled, this, mountPoint)

        guideDialog = AccessDialog(this, dialogContext).apply {
            // 다이얼로그 설정
            setup()

            setOnDismissListener(DismissListener(1, guideDismissHandled))
        }

        guideDialog?.show();
        onDialogShown()
    }

    /** 다이얼로그 표시 후 추가 UI 조작이 필요한 경우 구현 */
    abstract fun onDialogShown();

    /**
     * 선택된 URI 검증 및 권한 영속화 수행.
     *
     * 동작:
     * - 트리 URI가 선택되었는지 확인
     * - 문서 ID가 형식에 맞으면 URI에 포함되었는지도 검증
     * - 검증 통과 시 URI 저장 및 권한 고정, 실패 시 다시 선택 요청
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data);
        val expectedClone = try {
            // Takes the 9 characters at index 9 up to 18. A cloneDocId shorter than 18 characters
            // throws here and yields "", which turns the match check below off.
            cloneDocId.substring(9, 18);
        } catch (e: Exception) {
            "";
        }
        val pattern = Pattern.compile("^[A-Za-z0-9]{4}-[A-Za-z0-9]{4}$");
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                val isClobeMatch =
                    if (expectedClone.isNotEmpty() && pattern.matcher(expectedClone).matches()) {
                        pattern.matcher(expectedClone).matches() && data.dataString!!.contains(
                            expectedClone
                        )
                    } else {
                        true
                    }
                if (storageHelper.isTreeUri(data.data!!) && isClobeMatch) {
                    val userFolderUri = data.data
                    userFolderUri?.let {
                        val uriStr = it.toString()
                        storageHelper.saveUri(uriStr);
                        // Persisting the grant keeps read and write access to the tree after the
                        // app restarts.
                        applicationContext.contentResolver.takePersistableUriPermission(
                            it,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        )
                    }
                    // On success the callback gets true once and is then cleared.
                    storageCallback?.invoke(true)
                    storageCallback = null
                    onAccessReady();
                } else {
                    Toast.makeText(this, R.string.no_root_location_selected, Toast.LENGTH_SHORT)
                        .show()
                    // Reopens the picker under the same request code, so the result returns here
                    // until a valid tree is chosen or the user cancels.
                    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                    startActivityForResult(
                        intent,
                        requestCode,
                    );
                }
            } else {
                // Cancel, or a result without data, reports false.
                storageCallback?.invoke(false)
                storageCallback = null
            }
        }
    }

    /**
     * 화면 회전 등 구성 변화 시 다이얼로그 크기 재계산
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only a dialog that is showing is resized.
        if (guideDialog?.isShowing == true) {
            guideDialog?.applyWindowSize()
        }
    }

    /**
     * 안내 다이얼로그 상태 전달용 컨텍스트 객체
     */
    class DialogContext(
        val dismissed: Ref.BooleanRef,
        val activity: StorageAccessActivity,
        val path: String
    )

    companion object {
        /** SAF 승인 대기 콜백 */
        @JvmField
        var storageCallback: ((Boolean) -> Unit)? = null
    }
}
