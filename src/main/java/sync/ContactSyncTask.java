package sync;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * Asks the backend to join the meeting audio of one event and emits its answer.
 */
public final class ContactSyncTask implements ObservableOnSubscribe<String> {
    private final ContactSyncRepository repository;
    private final String eventId;

    public ContactSyncTask(ContactSyncRepository repository, String eventId) {
        this.repository = repository;
        this.eventId = eventId;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        repository.joinAudio(eventId, answer -> {
            emitter.onNext(answer);
            emitter.onComplete();
        }, emitter::tryOnError);
    }
}
