package sync;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * Asks the backend to join the meeting audio of one event and emits its answer.
 */
public final class JoinAudioTask implements ObservableOnSubscribe<String> {
    private final MeetingRepository repository;
    private final String eventId;

    public JoinAudioTask(MeetingRepository repository, String eventId) {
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
